// Stand-in for the Bukkit/Paper server API: Instrument, with the constants and members the plugin calls.
package org.bukkit;

public enum Instrument {
    PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE,
    IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;

    /** The instrument's id, which is its place in this order. */
    public byte getType() {
        return (byte) ordinal();
    }

    /** The instrument with this id, or null. */
    public static Instrument getByType(byte type) {
        Instrument[] all = values();
        return type >= 0 && type < all.length ? all[type] : null;
    }
}
