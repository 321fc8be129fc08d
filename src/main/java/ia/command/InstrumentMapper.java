package ia.command;

import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Block facts the custom blocks need: note-block instruments by id, which blocks can be
 * replaced, rest on a neighbour, hold a custom block or a block entity, and column heights.
 * The server version's {@link NoteBlockHandler}, when there is one, answers the instrument and
 * height questions; otherwise the Bukkit API does.
 */
public final class InstrumentMapper {
    private static InstrumentMapper instance;

    /** The blocks that carry a block entity, besides the families matched by name suffix. */
    private static final Set<String> TILE_ENTITY_TYPES = Set.of(
            "BARREL", "BEACON", "BEE_NEST", "BEEHIVE", "BELL", "BLAST_FURNACE", "BREWING_STAND",
            "CALIBRATED_SCULK_SENSOR", "CAMPFIRE", "CHAIN_COMMAND_BLOCK", "CHEST", "CHISELED_BOOKSHELF",
            "COMMAND_BLOCK", "COMPARATOR", "CONDUIT", "CRAFTER", "DAYLIGHT_DETECTOR", "DECORATED_POT",
            "DISPENSER", "DROPPER", "ENCHANTING_TABLE", "END_GATEWAY", "END_PORTAL", "ENDER_CHEST",
            "FURNACE", "HOPPER", "JIGSAW", "JUKEBOX", "LECTERN", "MOVING_PISTON", "REPEATING_COMMAND_BLOCK",
            "SCULK_CATALYST", "SCULK_SENSOR", "SCULK_SHRIEKER", "SMOKER", "SOUL_CAMPFIRE", "SPAWNER",
            "STRUCTURE_BLOCK", "SUSPICIOUS_GRAVEL", "SUSPICIOUS_SAND", "TRAPPED_CHEST", "TRIAL_SPAWNER",
            "VAULT");

    @Nullable
    private final NoteBlockHandler handler;

    private InstrumentMapper() {
        this.handler = ConstructorFinder.getImplementation(NoteBlockHandler.class, true);
        if (this.handler != null) {
            this.handler.registerInstruments(this);
        }
    }

    public static synchronized InstrumentMapper getInstance() {
        if (instance == null) {
            instance = new InstrumentMapper();
        }
        return instance;
    }

    /** The instrument a note block plays on top of this block. */
    public Instrument getInstrument(Block block) {
        return this.handler != null ? this.handler.getInstrument(block) : CustomBlockState.detectInstrument(block);
    }

    /** Whether a block of this type gives way to a placed block: airs, fluids, grass and the like. */
    public boolean isReplaceable(Material material) {
        return Tag.REPLACEABLE.isTagged(material);
    }

    /** The instrument by its id (0 is PIANO), the numbering of the note block states. */
    public static Instrument instrumentFromId(byte id) {
        return Instrument.getByType(id);
    }

    public static boolean isReplaceable(Block block) {
        return getInstance().isReplaceable(block.getType());
    }

    /**
     * Whether the block rests on a neighbour (a plant, a torch, a wire, the top of a tall plant)
     * and so must be resent or cleared when the block under it changes.
     */
    public static boolean isSupport(Block block) {
        Material type = block.getType();
        return !type.isAir() && !type.isSolid() && !block.isLiquid();
    }

    /** Whether a custom block is stored at the block. */
    public static boolean isSpecialBlock(Block block) {
        return PlaceableBlock.getPlaceableAt(block) != null;
    }

    /** Whether no custom block is stored at the block, so a vanilla one may be set there. */
    public static boolean isAvailable(Block block) {
        return !isSpecialBlock(block);
    }

    /** Whether right-clicking the block does something of its own (a chest, a door, a lever...). */
    public static boolean isInteractable(Block block) {
        return block.getType().isInteractable();
    }

    public static boolean isWire(Block block) {
        Material type = block.getType();
        return type == Material.TRIPWIRE || type == Material.REDSTONE_WIRE;
    }

    /** Whether blocks of this type carry a block entity, the holder of NBT data. */
    public static boolean isTileEntity(Material material) {
        String name = material.name();
        return TILE_ENTITY_TYPES.contains(name) || name.endsWith("SHULKER_BOX") || name.endsWith("_SIGN")
                || name.endsWith("_BANNER") || name.endsWith("_BED") || name.endsWith("_HEAD") || name.endsWith("_SKULL");
    }

    /**
     * Whether the block belongs to the material category; only a server version that still has
     * the categories answers, so without one no block has any.
     */
    public static boolean isOfKind(Block block, BlockMaterial kind) {
        NoteBlockHandler handler = getInstance().handler;
        return handler != null && handler.hasCategory(block, kind);
    }

    public static boolean hasTag(Block block, Tag<Material> tag) {
        return tag.isTagged(block.getType());
    }

    /**
     * The y of the highest block of the chunk column at x, z (taken within the chunk, modulo 16)
     * that the height map counts.
     */
    public static int getHighestY(Chunk chunk, int x, int z, HeightMap heightMap) {
        NoteBlockHandler handler = getInstance().handler;
        if (handler != null) {
            return handler.getHeight(chunk, x, z, heightMap);
        }
        return chunk.getWorld().getHighestBlockYAt((chunk.getX() << 4) + (x & 15), (chunk.getZ() << 4) + (z & 15), heightMap);
    }
}
