// Stand-in for the Bukkit/Paper server API: PrepareItemEnchantEvent, an enchanting table showing its offers, with the members the plugin calls.
package org.bukkit.event.enchantment;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends InventoryEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack item;
    private final EnchantmentOffer[] offers;
    private boolean cancelled;

    public PrepareItemEnchantEvent(InventoryView view, ItemStack item, EnchantmentOffer[] offers) {
        super(view);
        this.item = item;
        this.offers = offers;
    }

    public ItemStack getItem() { return item; }

    public EnchantmentOffer[] getOffers() { return offers; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
