package dev.lone.itemsadder.Core.OtherPlugins.ItemBridge;

import com.jojodmo.itembridge.ItemBridge;
import com.jojodmo.itembridge.ItemBridgeListener;
import ia.command.Core;
import ia.command.CustomItem;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Offers the custom items to the plugins that take their items through ItemBridge, as "ia:namespace:id". */
public class ItemBridgeHook {
    private static final ItemBridgeListener listener = new ItemBridgeListener() {
        @Override
        public ItemStack fetchItemStack(String item) {
            return Core.getInstance().createItemStack(item);
        }

        @Override
        public boolean isItem(ItemStack stack, String item) {
            return CustomItem.hasNamespacedId(stack, item);
        }
    };
    private static ItemBridge bridge;

    public static void hook(Plugin plugin) {
        bridge = new ItemBridge(plugin, "ia");
        bridge.registerListener(listener);
    }

    public static void unhook() {
        bridge.removeListener(listener);
    }
}
