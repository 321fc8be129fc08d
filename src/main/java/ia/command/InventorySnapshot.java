/*
 * Captures each non-null item of a player's inventory into a SlotEntry keyed by slot index.
 * Callers adjust amounts on those entries, and applyChanges then writes every entry's amount and
 * emptiness onto the ItemStack objects read at construction.
 */
package ia.command;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.Nullable;

public class InventorySnapshot {

    public PlayerInventory inventory;
    public int size;
    private final Player player;
    /**
     * Slots whose item was null have no key, so the accessors below that dereference slots.get
     * throw NullPointerException for them; only isEmpty and getSlot handle the missing key.
     */
    HashMap<Integer, SlotEntry> slots = new HashMap<>();

    public InventorySnapshot(Player player) {
        inventory = player.getInventory();
        // Read once at construction, so a later change in inventory size does not show here.
        size = inventory.getSize();
        this.player = player;
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                slots.put(i, new SlotEntry(item));
            }
        }
    }

    public Player getPlayer() {
        return player;
    }

    public int getSize() {
        return size;
    }

    public ItemStack getItemStack(int slot) {
        return slots.get(slot).item;
    }

    public int getAmount(int slot) {
        return slots.get(slot).amount;
    }

    public void setAmount(int slot, int amount) {
        slots.get(slot).amount = amount;
    }

    public void decrementSlot(int slot) {
        slots.get(slot).decrement();
    }

    public void reduceSlot(int slot, int amount) {
        slots.get(slot).reduce(amount);
    }

    public boolean isEmpty(int slot) {
        SlotEntry entry = slots.get(slot);
        if (entry == null) {
            return true;
        }
        return entry.empty;
    }

    @Deprecated
    public ItemStack getItemStackWithAmount(int slot, int amount) {
        ItemStack stack = getItemStack(slot);
        stack.setAmount(amount);
        return stack;
    }

    public void applyChanges() {
        slots.forEach((slot, entry) -> {
            entry.writeBack();
        });
    }

    @Nullable
    public SlotEntry getSlot(int slot) {
        return slots.get(slot);
    }
}
