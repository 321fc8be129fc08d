// Stand-in for the Bukkit/Paper server API: EnchantItemEvent, an item being enchanted at a table, with the members the plugin calls.
package org.bukkit.event.enchantment;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack item;
    private final Map<Enchantment, Integer> enchants;
    private boolean cancelled;

    public EnchantItemEvent(InventoryView view, ItemStack item, Map<Enchantment, Integer> enchants) {
        super(view);
        this.item = item;
        this.enchants = new HashMap<>(enchants);
    }

    public ItemStack getItem() { return item; }

    /** The enchantments to add; changes to the map change what is added. */
    public Map<Enchantment, Integer> getEnchantsToAdd() { return enchants; }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }

    public static HandlerList getHandlerList() { return handlers; }
}
