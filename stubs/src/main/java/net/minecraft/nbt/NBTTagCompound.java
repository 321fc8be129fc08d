// Stand-in for the Minecraft server internals: NBTTagCompound, a compound tag, with the members the plugin calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound implements NBTBase {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public void put(String key, Object value) { tags.put(key, value); }

    /** Whether the key is there. */
    public boolean e(String key) { return tags.containsKey(key); }

    /** The compound under the key, empty when there is none. */
    public NBTTagCompound p(String key) { return tags.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound(); }

    /** The string under the key, "" when there is none. */
    public String l(String key) { return tags.get(key) instanceof String s ? s : ""; }

    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        tags.forEach((k, v) -> copy.tags.put(k, v instanceof NBTTagCompound c ? c.copy() : v));
        return copy;
    }

    /** Puts the value (a String, a number, or a tag) under the key. */
    public void a(String key, Object value) { tags.put(key, value); }
    /** The value under the key, null when there is none. */
    public Object c(String key) { return tags.get(key); }
    /** Removes the key. */
    public void r(String key) { tags.remove(key); }
    /** The keys. */
    public java.util.Set<String> e() { return tags.keySet(); }
    /** The entries, in order; changes to the map change the tag. */
    public Map<String, Object> entries() { return tags; }
}
