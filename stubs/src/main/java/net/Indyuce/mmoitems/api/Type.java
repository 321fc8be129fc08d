// Stand-in for the MMOItems plugin's API: Type, an item type by id, with the members the plugin calls.
package net.Indyuce.mmoitems.api;

import java.util.HashMap;
import java.util.Map;

public class Type {
    private static final Map<String, Type> types = new HashMap<>();

    public Type(String id) {
        types.put(id, this);
    }

    /** The type of this id, or null. */
    public static Type get(String id) { return types.get(id); }
}
