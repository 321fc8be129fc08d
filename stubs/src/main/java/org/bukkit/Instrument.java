// Stand-in for the Bukkit/Paper server API: Instrument, with the constants and members the plugin calls.
package org.bukkit;

public enum Instrument {
    PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE,
    IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;
}
