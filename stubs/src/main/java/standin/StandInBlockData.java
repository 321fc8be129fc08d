// Stand-in server: the one BlockData implementation, a material with its block states by name.
package standin;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Fire;
import org.bukkit.block.data.type.NoteBlock;

public class StandInBlockData implements NoteBlock, Fire {
    private final Material material;
    private Map<String, Object> states = new TreeMap<>();

    public StandInBlockData(Material material) {
        this.material = material;
    }

    @Override public Material getMaterial() { return material; }

    @Override public Instrument getInstrument() { return (Instrument) states.getOrDefault("instrument", Instrument.PIANO); }
    @Override public void setInstrument(Instrument instrument) { states.put("instrument", instrument); }
    @Override public Note getNote() { return new Note((Integer) states.getOrDefault("note", 0)); }
    @Override public void setNote(Note note) { states.put("note", (int) note.getId()); }
    @Override public boolean isPowered() { return (Boolean) states.getOrDefault("powered", false); }
    @Override public void setPowered(boolean powered) { states.put("powered", powered); }
    @Override public int getAge() { return (Integer) states.getOrDefault("age", 0); }
    @Override public void setAge(int age) { states.put("age", age); }
    @Override public void setFace(BlockFace face, boolean has) { states.put(face.name().toLowerCase(), has); }

    /** As the server writes it: minecraft:name[state=value,...]. */
    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("minecraft:").append(material.name().toLowerCase());
        if (!states.isEmpty()) {
            sb.append('[');
            states.forEach((k, v) -> sb.append(k).append('=').append(String.valueOf(v).toLowerCase()).append(','));
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }

    @Override
    public StandInBlockData clone() {
        try {
            StandInBlockData copy = (StandInBlockData) super.clone();
            copy.states = new TreeMap<>(states);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) { return o instanceof StandInBlockData d && d.material == material && d.states.equals(states); }

    @Override
    public int hashCode() { return material.hashCode() * 31 + states.hashCode(); }

    @Override
    public String toString() { return getAsString(); }
}
