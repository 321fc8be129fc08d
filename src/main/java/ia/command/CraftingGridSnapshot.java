/*
 * Holds a copy of a crafting grid's item array together with status flags. applyTo writes the
 * array back into an inventory, and canStack tests a slot against a limit.
 */
package ia.command;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

class CraftingGridSnapshot {
    public int resultSlot;
    public int gridSize;
    public ItemStack[] matrix;
    public boolean empty;
    public boolean changed;

    public CraftingGridSnapshot(ItemStack[] matrix) {
        // Copies the references into a new array, so later changes to the caller's array are not
        // seen. The ItemStacks themselves are shared.
        this.matrix = new ItemStack[matrix.length];
        System.arraycopy(matrix, 0, this.matrix, 0, matrix.length);
    }

    private CraftingGridSnapshot() {
    }

    /**
     * Leaves matrix null, so hasMatrix returns false.
     */
    public static CraftingGridSnapshot createEmpty() {
        CraftingGridSnapshot g = new CraftingGridSnapshot();
        g.empty = true;
        return g;
    }

    public void applyTo(CraftingInventory inv) {
        inv.setMatrix(matrix);
    }

    public boolean canStack(int slot, int amount) {
        // An empty slot returns true. Otherwise the stored amount plus one must not exceed amount,
        // so with a limit of 64 a stack of 63 passes and a stack of 64 fails.
        if (slot >= matrix.length) return false;

        if (matrix[slot] != null) {
            return (matrix[slot].getAmount() + 1) <= amount;
        } else {
            return true;
        }
    }

    public boolean hasMatrix() {
        return matrix != null;
    }

}
