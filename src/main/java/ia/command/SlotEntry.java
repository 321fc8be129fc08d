/*
 * Holds a pending amount and emptiness for one ItemStack; these change through setAmount and reach
 * the stack only when writeBack runs.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SlotEntry {

    public final ItemStack item;
    public boolean empty;
    int amount;

    public SlotEntry(ItemStack stack) {
        this.item = stack;

        if (stack == null) {
            empty = true;
            return;
        }

        this.empty = stack.getType() == Material.AIR;
        this.amount = stack.getAmount();
    }

    public int getAmount() {
        return amount;
    }

    public Material getType() {
        return item.getType();
    }

    /**
     * Any amount of zero or below clamps to 0 and marks the slot empty; for example, with amount
     * 5, reduce(7) calls setAmount(-2) and leaves amount 0 and empty set.
     */
    public void setAmount(int amount) {
        if (amount <= 0) {
            this.empty = true;
            this.amount = 0;
            return;
        }

        this.empty = false;
        this.amount = amount;
    }

    public void decrement() {
        setAmount(this.amount - 1);
    }

    public void reduce(int count) {
        setAmount(this.amount - count);
    }

    public void writeBack() {
        item.setAmount(amount);
        // The amount is set first, then an emptied slot's type becomes AIR.
        if (empty) {
            item.setType(Material.AIR);
        }
    }

    /**
     * Creates a clone of the item with the given amount
     */
    public ItemStack cloneWithAmount(int count) {
        ItemStack stack = item.clone();
        stack.setAmount(count);
        return stack;
    }

    /**
     * Creates a clone of the item and reduces the amount in the slot by <code>count</code>
     */
    public ItemStack splitStack(int count) {
        // The clone takes the full count even when it exceeds the held amount: with 3 held,
        // splitStack(5) returns a stack of 5 while the slot clamps to 0.
        ItemStack stack = item.clone();
        stack.setAmount(count);
        reduce(count);
        return stack;
    }
}
