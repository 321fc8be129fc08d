// Stand-in for the Bukkit/Paper server API: Block, a position in a stand-in world, whose type and data the world's map holds.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Campfire;
import org.bukkit.block.Jukebox;
import org.bukkit.block.Furnace;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

public class StandInBlock {
    /** What getState returns: the block's type and data when it was taken. */
    public record Snapshot(Block getBlock, Material getType, BlockData getBlockData) {
    }

    /** A furnace-like block's state: also its inventory (input 0, fuel 1, result 2), which the world keeps. */
    public record FurnaceSnapshot(Block getBlock, Material getType, BlockData getBlockData, FurnaceInventory getInventory) {
    }

    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;
    public final Block self;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.self = StandInProxy.create(this, Block.class);
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public World getWorld() { return world.self; }
    public Location getLocation() { return new Location(world.self, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    public Biome getBiome() { return Biome.PLAINS; }

    public BlockData getBlockData() {
        synchronized (world) {
            BlockData data = world.blocks.get(new StandInWorld.Pos(x, y, z));
            return data == null ? new StandInBlockData(Material.AIR) : data.clone();
        }
    }

    public Material getType() { return getBlockData().getMaterial(); }
    public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    public BlockState getState() {
        if (getType() == Material.FURNACE || getType() == Material.SMOKER || getType() == Material.BLAST_FURNACE) {
            FurnaceInventory inventory;
            synchronized (world) {
                inventory = world.containers.computeIfAbsent(new StandInWorld.Pos(x, y, z), p -> StandInProxy.create(new StandInInventory(3, InventoryType.valueOf(getType().name()), null), FurnaceInventory.class));
            }
            return StandInProxy.create(new FurnaceSnapshot(self, getType(), getBlockData(), inventory), BlockState.class, Furnace.class);
        }
        if (getType() == Material.CAMPFIRE) {
            return StandInProxy.create(new CampfireSnapshot(), Campfire.class);
        }
        if (getType() == Material.JUKEBOX) {
            return StandInProxy.create(new JukeboxSnapshot(self, getType(), getBlockData()), Jukebox.class);
        }
        return StandInProxy.create(new Snapshot(self, getType(), getBlockData()), BlockState.class);
    }

    /** A jukebox's state: the stand-in plays no vanilla records, so it holds none. */
    public record JukeboxSnapshot(Block getBlock, Material getType, BlockData getBlockData) {
        public boolean isPlaying() { return false; }
        public ItemStack getRecord() { return new ItemStack(Material.AIR); }
    }

    /** A campfire's state: its four items when taken; update writes them back into the world. */
    public class CampfireSnapshot {
        private final BlockData data = StandInBlock.this.getBlockData();
        private final ItemStack[] items;

        CampfireSnapshot() {
            synchronized (world) {
                items = world.campfires.getOrDefault(new StandInWorld.Pos(x, y, z), new ItemStack[4]).clone();
            }
        }

        public Block getBlock() { return self; }
        public Material getType() { return data.getMaterial(); }
        public BlockData getBlockData() { return data.clone(); }
        public ItemStack getItem(int index) { return items[index]; }
        public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item.clone(); }

        public boolean update() {
            synchronized (world) {
                world.campfires.put(new StandInWorld.Pos(x, y, z), items.clone());
            }
            return true;
        }
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        synchronized (world) {
            if (data.getMaterial() == Material.AIR) {
                world.blocks.remove(new StandInWorld.Pos(x, y, z));
            } else {
                world.blocks.put(new StandInWorld.Pos(x, y, z), data.clone());
            }
        }
        if (applyPhysics) {
            for (BlockFace face : new BlockFace[] {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                updateShape(getRelative(face));
            }
        }
    }

    /**
     * A neighbour's update after this block changed, as the server makes it unless a plugin cancels its
     * BlockPhysicsEvent: a note block takes the instrument of the block under it.
     */
    private static void updateShape(Block block) {
        org.bukkit.event.block.BlockPhysicsEvent event = new org.bukkit.event.block.BlockPhysicsEvent(block);
        org.bukkit.Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled() && block.getType() == Material.NOTE_BLOCK) {
            org.bukkit.block.data.type.NoteBlock note = (org.bukkit.block.data.type.NoteBlock) block.getBlockData();
            note.setInstrument(instrumentOn(block.getRelative(BlockFace.DOWN).getType()));
            block.setBlockData(note, false);
        }
    }

    /** The instrument of a note block standing on a block of this type. */
    private static org.bukkit.Instrument instrumentOn(Material type) {
        String n = type.name();
        return org.bukkit.Instrument.valueOf(switch (n) {
            case "GOLD_BLOCK" -> "BELL";
            case "CLAY" -> "FLUTE";
            case "PACKED_ICE" -> "CHIME";
            case "BONE_BLOCK" -> "XYLOPHONE";
            case "IRON_BLOCK" -> "IRON_XYLOPHONE";
            case "SOUL_SAND" -> "COW_BELL";
            case "PUMPKIN" -> "DIDGERIDOO";
            case "EMERALD_BLOCK" -> "BIT";
            case "HAY_BLOCK" -> "BANJO";
            case "GLOWSTONE" -> "PLING";
            case "SAND", "RED_SAND", "GRAVEL" -> "SNARE_DRUM";
            default -> n.endsWith("WOOL") ? "GUITAR" : n.contains("GLASS") ? "STICKS" : n.endsWith("PLANKS") || n.endsWith("_LOG") ? "BASS_GUITAR"
                    : n.contains("STONE") || n.endsWith("_ORE") || n.equals("OBSIDIAN") || n.equals("NETHERRACK") ? "BASS_DRUM" : "PIANO";
        });
    }

    public void setBlockData(BlockData data) { setBlockData(data, true); }
    public void setType(Material type) { setBlockData(new StandInBlockData(type), true); }
    public void setType(Material type, boolean applyPhysics) { setBlockData(new StandInBlockData(type), applyPhysics); }

    public boolean breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type == Material.AIR) {
            return false;
        }
        setType(Material.AIR);
        if (type.isItem()) {
            world.dropItemNaturally(getLocation(), new ItemStack(type));
        }
        return true;
    }

    public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }

    public Block getRelative(BlockFace face) {
        String n = face.name();
        return getRelative(n.contains("EAST") ? 1 : n.contains("WEST") ? -1 : 0, face == BlockFace.UP ? 1 : face == BlockFace.DOWN ? -1 : 0,
                n.contains("SOUTH") ? 1 : n.contains("NORTH") ? -1 : 0);
    }

    @Override
    public boolean equals(Object o) { return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return java.util.Objects.hash(world.getName(), x, y, z); }

    @Override
    public String toString() { return "StandInBlock{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}"; }
}
