// Stand-in for the maker's companion library: ArmorEquipEvent, a player putting on or taking off armor.
package dev.lone.LoneLibs.armorequip;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class ArmorEquipEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private boolean cancelled;

    private ArmorType type;
    private org.bukkit.inventory.ItemStack oldArmorPiece;
    private org.bukkit.inventory.ItemStack newArmorPiece;

    public ArmorEquipEvent(Player player) {
        super(player);
    }

    public ArmorEquipEvent(Player player, ArmorType type, org.bukkit.inventory.ItemStack newArmorPiece) {
        super(player);
        this.type = type;
        this.newArmorPiece = newArmorPiece;
    }

    public ArmorEquipEvent(Player player, ArmorType type, org.bukkit.inventory.ItemStack oldArmorPiece, org.bukkit.inventory.ItemStack newArmorPiece) {
        this(player, type, newArmorPiece);
        this.oldArmorPiece = oldArmorPiece;
    }

    public ArmorType getType() { return type; }

    public org.bukkit.inventory.ItemStack getOldArmorPiece() { return oldArmorPiece; }

    public org.bukkit.inventory.ItemStack getNewArmorPiece() { return newArmorPiece; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
