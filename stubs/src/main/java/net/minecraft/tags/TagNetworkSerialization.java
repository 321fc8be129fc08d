// Stand-in for the Minecraft server internals: TagNetworkSerialization, the tags as sent to clients.
package net.minecraft.tags;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TagNetworkSerialization {
    private TagNetworkSerialization() {
    }

    /** The tags of the registries by registry; the stand-in's tags are empty, so there are none. */
    public static Map<Object, Object> a(net.minecraft.core.IRegistryCustom registries) {
        return new LinkedHashMap<>();
    }
}
