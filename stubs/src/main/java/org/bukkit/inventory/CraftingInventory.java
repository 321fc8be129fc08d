// Stand-in for the Bukkit/Paper server API: CraftingInventory, with the members the plugin calls.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    void setMatrix(ItemStack[] contents);

    void setResult(ItemStack newResult);

    /** The grid: every slot after the result slot 0. */
    default ItemStack[] getMatrix() {
        ItemStack[] contents = getContents();
        return java.util.Arrays.copyOfRange(contents, 1, contents.length);
    }
}
