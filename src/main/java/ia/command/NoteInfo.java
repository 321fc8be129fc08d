/*
 * Mutable result of note playback; sound holds an untyped sound object, and soundName is set only
 * for skull-provided sounds.
 */
package ia.command;

import org.bukkit.Instrument;
import org.jetbrains.annotations.Nullable;

public class NoteInfo {

    public Instrument instrument;
    public byte noteId;

    @Nullable
    public String soundName = null;
    public Object sound;
    public float volume;
    public boolean spawnParticle;
}
