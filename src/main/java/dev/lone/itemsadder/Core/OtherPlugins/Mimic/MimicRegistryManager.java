package dev.lone.itemsadder.Core.OtherPlugins.Mimic;

import ia.command.Core;
import ia.command.CustomItem;
import java.util.Collection;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;

/** Offers the custom items to the plugins that take their items through Mimic. */
public class MimicRegistryManager {
    private static final BukkitItemsRegistry registry = new BukkitItemsRegistry() {
        @Override
        public String getId() {
            return "ia";
        }

        @Override
        public Collection<String> getKnownIds() {
            return Core.getInstance().listItemIds(null);
        }

        @Override
        public boolean isItem(ItemStack item) {
            return CustomItem.isCustomItem(item);
        }

        @Override
        public String getItemId(ItemStack item) {
            return CustomItem.isCustomItem(item) ? CustomItem.getNamespacedIdOf(item) : null;
        }

        @Override
        public ItemStack getItem(String itemId, Object payload, int amount) {
            ItemStack item = Core.getInstance().createItemStack(itemId);
            if (item != null) {
                item.setAmount(amount);
            }
            return item;
        }
    };

    /** Registers the items with Mimic, again after each load of the contents. */
    public static void register(Plugin plugin) {
        Bukkit.getServicesManager().unregister(BukkitItemsRegistry.class, registry);
        Bukkit.getServicesManager().register(BukkitItemsRegistry.class, registry, plugin, ServicePriority.Normal);
    }
}
