// Stand-in for the maker's companion library (FastNBT): NItem, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

public class NItem extends NCompound {
    private final org.bukkit.inventory.ItemStack item;

    /** A view of a copy of the item's custom data; save() writes the changes back into the item. */
    public NItem(org.bukkit.inventory.ItemStack item) {
        super(item.getItemMeta() instanceof standin.StandInItemMeta meta ? meta.getCustomData() : new java.util.LinkedHashMap<>());
        this.item = item;
    }

    /** True when the item carries custom data. */
    public static boolean hasNBT(org.bukkit.inventory.ItemStack item) {
        return item != null && item.getItemMeta() instanceof standin.StandInItemMeta meta && !meta.getCustomData().isEmpty();
    }

    /** Writes this view's data into the item's meta (air has none and is left as it is). */
    public void save() {
        if (item.getItemMeta() instanceof standin.StandInItemMeta meta) {
            meta.setCustomData(tag);
            item.setItemMeta(meta);
        }
    }

    /** The item this view belongs to. */
    public org.bukkit.inventory.ItemStack getItem() { return item; }
    /** The item written as text: its type, amount and custom data. */
    public static String bukkitItemToCompoundStr(org.bukkit.inventory.ItemStack item) {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("id", item.getType().name());
        map.put("count", item.getAmount());
        map.put("custom_data", new NItem(item).tag);
        return new com.google.gson.Gson().toJson(map);
    }
    /** The item read back from bukkitItemToCompoundStr's text. */
    @SuppressWarnings("unchecked")
    public static org.bukkit.inventory.ItemStack compoundStrToBukkitItem(String text) {
        java.util.Map<String, Object> map = new com.google.gson.Gson().fromJson(text, java.util.LinkedHashMap.class);
        org.bukkit.inventory.ItemStack item = new org.bukkit.inventory.ItemStack(org.bukkit.Material.valueOf((String) map.get("id")), ((Number) map.get("count")).intValue());
        NItem nbt = new NItem(item);
        nbt.tag.putAll((java.util.Map<String, Object>) map.get("custom_data"));
        nbt.save();
        return item;
    }

    /** Adds the custom data of the other item to this view. */
    public void merge(org.bukkit.inventory.ItemStack other) { tag.putAll(new NItem(other).tag); }
}
