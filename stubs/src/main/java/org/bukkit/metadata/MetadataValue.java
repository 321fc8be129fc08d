// Stand-in for the Bukkit/Paper server API: MetadataValue, a value a plugin attached to an entity.
package org.bukkit.metadata;

public interface MetadataValue {
    Object value();

    String asString();
}
