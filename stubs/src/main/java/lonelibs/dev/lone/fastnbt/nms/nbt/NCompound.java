// Stand-in for the maker's companion library (FastNBT): NCompound, a view of one NBT compound, with the members the plugin calls.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NCompound {
    /** Key to value: a String, an Integer, or a nested Map for a child compound. */
    final Map<String, Object> tag;

    NCompound(Map<String, Object> tag) {
        this.tag = tag;
    }

    public boolean hasKey(String key) { return tag.containsKey(key); }

    /** The text at the key, null when absent. */
    public String getString(String key) {
        Object value = tag.get(key);
        return value == null ? null : value.toString();
    }

    public void setString(String key, String value) { tag.put(key, value); }

    /** The number at the key, 0 when absent or not a number (as NBT reads it). */
    public int getInt(String key) {
        return tag.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public void setInt(String key, int value) { tag.put(key, value); }

    public void remove(String key) { tag.remove(key); }

    /** The child compound at the key, null when absent. Changes to it are changes to this compound. */
    @SuppressWarnings("unchecked")
    public NCompound getCompound(String key) {
        return tag.get(key) instanceof Map<?, ?> child ? new NCompound((Map<String, Object>) child) : null;
    }

    /** The child compound at the key, created empty when absent. */
    public NCompound getOrAddCompound(String key) {
        if (!(tag.get(key) instanceof Map<?, ?>)) {
            tag.put(key, new LinkedHashMap<String, Object>());
        }
        return getCompound(key);
    }

    /** The compound as JSON text. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(tag, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map<?, ?> map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) out.append(',');
                first = false;
                writeString(String.valueOf(e.getKey()), out);
                out.append(':');
                write(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            writeString(String.valueOf(value), out);
        }
    }

    private static void writeString(String s, StringBuilder out) {
        out.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        out.append('"');
    }

    /** A view of a copy of the server's compound tag (net.minecraft.nbt.NBTTagCompound). */
    public NCompound(Object nmsCompound) { this(toMap(nmsCompound)); }
    private static Map<String, Object> toMap(Object nms) { Map<String, Object> map = new LinkedHashMap<>(); if (nms instanceof net.minecraft.nbt.NBTTagCompound c) c.entries().forEach((k, v) -> map.put(k, v instanceof net.minecraft.nbt.NBTTagCompound ? toMap(v) : v)); return map; }
    /** The item this compound writes: "id", "count" (or "Count"), and custom data under components/minecraft:custom_data or under tag. */
    @SuppressWarnings("unchecked") public org.bukkit.inventory.ItemStack toBukkitItem() { org.bukkit.Material m = org.bukkit.Material.matchMaterial(String.valueOf(tag.get("id"))); int count = tag.get("count") instanceof Number n ? n.intValue() : tag.get("Count") instanceof Number n2 ? n2.intValue() : 1; org.bukkit.inventory.ItemStack item = new org.bukkit.inventory.ItemStack(m == null ? org.bukkit.Material.AIR : m, count); Object data = tag.get("components") instanceof Map<?, ?> comps ? comps.get("minecraft:custom_data") : tag.get("tag"); if (data instanceof Map<?, ?> d && !d.isEmpty()) { NItem n = new NItem(item); n.tag.putAll((Map<String, Object>) d); n.save(); } return item; }
}
