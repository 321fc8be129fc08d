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

public class StandInBlockData implements NoteBlock, Fire, org.bukkit.block.data.type.Tripwire, org.bukkit.block.data.Levelled, org.bukkit.block.data.type.Campfire, org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData {
    private final Material material;
    private Map<String, Object> states = new TreeMap<>();

    public StandInBlockData(Material material) {
        this.material = material;
    }

    @Override public Material getMaterial() { return material; }

    @Override public Instrument getInstrument() { return states.getOrDefault("instrument", Instrument.PIANO) instanceof String read ? Instrument.valueOf(read.toUpperCase()) : (Instrument) states.getOrDefault("instrument", Instrument.PIANO); }
    @Override public void setInstrument(Instrument instrument) { states.put("instrument", instrument); }
    @Override public Note getNote() { return new Note((Integer) states.getOrDefault("note", 0)); }
    @Override public void setNote(Note note) { states.put("note", (int) note.getId()); }
    @Override public boolean isPowered() { return (Boolean) states.getOrDefault("powered", false); }
    @Override public void setPowered(boolean powered) { states.put("powered", powered); }
    @Override public int getAge() { return (Integer) states.getOrDefault("age", 0); }
    @Override public void setAge(int age) { states.put("age", age); }
    @Override public void setFace(BlockFace face, boolean has) { states.put(face.name().toLowerCase(), has); }
    @Override public boolean isLit() { return (Boolean) states.getOrDefault("lit", true); }
    @Override public void setLit(boolean lit) { states.put("lit", lit); }
    @Override public void setSignalFire(boolean signalFire) { states.put("signal_fire", signalFire); }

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
    /** The oldest age the block grows to: 7 for wheat, carrots and potatoes, 3 for beetroots, berries and wart, 15 for fire. */
    @Override
    public int getMaximumAge() {
        return switch (material.name()) {
            case "WHEAT", "CARROTS", "POTATOES" -> 7;
            case "BEETROOTS", "SWEET_BERRY_BUSH", "NETHER_WART" -> 3;
            case "FIRE" -> 15;
            default -> 0;
        };
    }
    @Override public void setAttached(boolean attached) { states.put("attached", attached); }
    @Override public void setDisarmed(boolean disarmed) { states.put("disarmed", disarmed); }
    @Override public void setLevel(int level) { states.put("level", level); }
    /** True for the same material with the same states as the server writes them (a set instrument and a read one alike). */
    @Override public boolean matches(org.bukkit.block.data.BlockData data) { return data != null && getAsString().equals(data.getAsString()); }
    /** The block data written as minecraft:name[state=value,...]; true/false and numbers are read as such. */
    public static StandInBlockData parse(String text) {
        String name = text.contains("[") ? text.substring(0, text.indexOf('[')) : text;
        StandInBlockData data = new StandInBlockData(Material.matchMaterial(name));
        if (text.contains("[")) {
            for (String pair : text.substring(text.indexOf('[') + 1, text.lastIndexOf(']')).split(",")) {
                String[] kv = pair.split("=", 2);
                String v = kv[1].trim();
                data.states.put(kv[0].trim(), v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
            }
        }
        return data;
    }
    /** A copy with the state set, e.g. with("powered", true). */
    public StandInBlockData with(String state, Object value) {
        StandInBlockData copy = clone();
        copy.states.put(state, value);
        return copy;
    }
}
