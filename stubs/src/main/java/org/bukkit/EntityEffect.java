// Stand-in for the Bukkit/Paper server API: EntityEffect, the entity status effects the plugin sends.
package org.bukkit;

public enum EntityEffect {
    TOTEM_RESURRECT((byte) 35);

    private final byte data;

    EntityEffect(byte data) {
        this.data = data;
    }

    /** The status byte the client reads. */
    public byte getData() { return data; }
}
