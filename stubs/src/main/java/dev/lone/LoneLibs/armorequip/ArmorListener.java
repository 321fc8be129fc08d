// Stand-in for the maker's companion library: ArmorListener, which tells when a player puts armor on
// by right-clicking it into an empty armor slot, and that a dying player's armor comes off.
package dev.lone.LoneLibs.armorequip;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ArmorListener implements Listener {
    public void register(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        ArmorType type = ArmorType.matchType(e.getItem());
        if (type == null) return;
        ItemStack worn = e.getPlayer().getInventory().getItem(slot(type));
        if (worn != null && !worn.getType().isAir()) return;
        ArmorEquipEvent event = new ArmorEquipEvent(e.getPlayer(), type, e.getItem());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) e.setCancelled(true);
    }

    /** Each piece worn by a dying player is taken off (old piece, no new one). */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        for (ArmorType type : ArmorType.values()) {
            ItemStack worn = e.getEntity().getInventory().getItem(slot(type));
            if (worn != null && !worn.getType().isAir())
                Bukkit.getPluginManager().callEvent(new ArmorEquipEvent(e.getEntity(), type, worn, null));
        }
    }

    private static EquipmentSlot slot(ArmorType type) {
        return switch (type) {
            case HELMET -> EquipmentSlot.HEAD;
            case CHESTPLATE -> EquipmentSlot.CHEST;
            case LEGGINGS -> EquipmentSlot.LEGS;
            case BOOTS -> EquipmentSlot.FEET;
        };
    }
}
