// Stand-in for the Bukkit/Paper server API: Note, a note block's pitch (0..24), with the members the plugin calls.
package org.bukkit;

public class Note {
    private final byte note;

    public Note(int note) {
        if (note < 0 || note > 24) {
            throw new IllegalArgumentException("The note value has to be between 0 and 24.");
        }
        this.note = (byte) note;
    }

    public byte getId() { return note; }

    @Override
    public boolean equals(Object o) { return o instanceof Note n && n.note == note; }

    @Override
    public int hashCode() { return note; }
}
