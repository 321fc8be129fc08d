package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs;

import ia.command.ConsoleLog;
import ia.command.Core;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Lets MythicMobs mobs drop custom items: the drop line `ia{id=namespace:item} amount`. */
public class MythicMobsHook implements Listener {
    private static final MythicMobsHook instance = new MythicMobsHook();

    public static MythicMobsHook inst() {
        return instance;
    }

    public void register(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void unregister() {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    private void onDropLoad(MythicDropLoadEvent e) {
        if (!e.getDropName().equalsIgnoreCase("ia")) {
            return;
        }
        String id = e.getConfig().getString(new String[]{"id", "item"}, null);
        if (id == null || !Core.getInstance().hasItem(id)) {
            ConsoleLog.warn("MythicMobs drop: unknown custom item '" + id + "'");
            return;
        }
        e.register((data, amount) -> {
            ItemStack item = Core.getInstance().createItemStack(id);
            item.setAmount((int) amount);
            return new BukkitItemStack(item);
        });
    }
}
