// Stand-in for the maker's companion library (FastNBT): NItem, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

public class NItem {
    private final org.bukkit.inventory.ItemStack item;

    /** A view of the item's data. */
    public NItem(org.bukkit.inventory.ItemStack item) {
        this.item = item;
    }

    /** The item this view belongs to. */
    public org.bukkit.inventory.ItemStack getItem() { return item; }
}
