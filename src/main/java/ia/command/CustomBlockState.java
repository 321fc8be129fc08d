/*
 * Maps internal block ids to vanilla block states that represent custom blocks, and places those
 * blocks in the world. Each id range belongs to one host material and one CustomBlockType, and
 * getMaterialForId and getTypeForId decode the range. The create*Data methods turn the id or its
 * offset within the range into face flags, note and instrument values, or tripwire flags. Built
 * states go into a ten-minute cache keyed by id alone, and a static table precomputes every id per
 * type so findIdFor can turn a placed state back into its id. Each instance binds one placeable
 * block to its id and decoded state, and drives placement and particles.
 */
package ia.command;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;
import org.jetbrains.annotations.Nullable;

public class CustomBlockState {
    /**
     * Face order used to decode tripwire ids; createWireData walks it backwards, so bit 0 maps to
     * SELF and bit 6 to DOWN.
     */
    static final BlockFace[] faceOrder = {BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST, BlockFace.SELF};
    /**
     * Shared by all create*Data methods and keyed only by id, so each id must decode to one kind
     * of state; entries expire ten minutes after being written, and clearCache drops them all.
     */
    static final Cache<Integer, BlockData> blockDataCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();
    public final PlaceableBlock customItem;
    public final int id;
    public final PlacementType placement;
    /**
     * Particle material set through setMaterial; when set it takes priority over particleItem and
     * over the placement-based fallback in spawnParticles.
     */
    public Material particleBlock;
    public CustomItem particleItem;
    public boolean breakable;
    /**
     * Holds the constructor's collidable argument.
     */
    public boolean allowsWire;
    /**
     * Holds the constructor's occludes argument.
     */
    public boolean placeableInWater;
    /**
     * Holds the constructor's flammable argument.
     */
    public boolean placeableInLava;
    public final int sortOrder;
    public final int variant;
    @Nullable
    public final List<CustomDrop> drops;

    @Nullable
    public BlockData getCustomBlockData() {
        return this.blockData;
    }

    public Material getMaterial() {
        return this.material;
    }

    /**
     * Besides an exact material match, treats STRING as matching a TRIPWIRE state.
     */
    public boolean matchesMaterial(Material customBlockType) {
        if (this.material.equals(customBlockType))
            return true;
        else if (this.material.equals(Material.TRIPWIRE) && customBlockType.equals(Material.STRING))
            return true;
        return false;
    }

    /**
     * Tile blocks are handed to the tile placer; other blocks get their prebuilt state written
     * with the caller's flag, and nothing is written when no state was built.
     */
    public void place(Block block, boolean b) {
        if (this.handleTile(block))
            return;

        if (this.blockData != null)
            BlockChangeHelper.getBlockEditor().setBlockDataNotify(block, blockData, b);
    }

    /**
     * Same as place, but always passes true as the flag.
     */
    public void placeNow(Block block) {
        if (this.handleTile(block))
            return;

        if (this.blockData != null)
            BlockChangeHelper.getBlockEditor().setBlockDataNotify(block, blockData, true);
    }

    /**
     * Returns true after delegating to the tile placer for TILE items, which tells both placement
     * methods to skip writing block data.
     */
    private boolean handleTile(Block block) {
        if (this.customItem.placementType == CustomBlockType.TILE) {
            SoundMapper.getBlockHandler().placeTile(block, this.customItem);
            return true;
        }
        return false;
    }

    public static void clearCache() {
        blockDataCache.invalidateAll();
    }

    @Nullable
    private BlockData blockData;
    private Material material;
    /**
     * Filled with decoded face flags only for REAL and REAL_TRANSPARENT items whose state was not
     * already cached; empty otherwise.
     */
    @Deprecated
    @Nullable
    private final HashMap<BlockFace, Boolean> faceStates;

    public CustomBlockState(final PlaceableBlock customItem, final int id, PlacementType placementType, boolean breakable, boolean collidable, boolean occludes, boolean flammable, int sort, int variant, @Nullable List<CustomDrop> CustomItemDrops) {
        // The instrument tables are static but filled here, so detectInstrument and
        // getInstrumentByName find nothing in them until the first instance is built; later
        // instances put the same values again.
        instrumentByMaterial.put(Material.CLAY, Instrument.FLUTE);
        instrumentByMaterial.put(Material.GOLD_BLOCK, Instrument.BELL);
        instrumentByMaterial.put(Material.PACKED_ICE, Instrument.CHIME);
        instrumentByMaterial.put(Material.BONE_BLOCK, Instrument.XYLOPHONE);
        instrumentByMaterial.put(Material.IRON_BLOCK, Instrument.IRON_XYLOPHONE);
        instrumentByMaterial.put(Material.SOUL_SAND, Instrument.COW_BELL);
        instrumentByMaterial.put(Material.PUMPKIN, Instrument.DIDGERIDOO);
        instrumentByMaterial.put(Material.EMERALD_BLOCK, Instrument.BIT);
        instrumentByMaterial.put(Material.HAY_BLOCK,Instrument.BANJO);
        instrumentByMaterial.put(Material.GLOWSTONE,Instrument.PLING);

        // Pairs names with instruments by position, so instrumentNames must list its entries in
        // the same order as Instrument.values().
        for (int i = 0; i < instrumentNames.length; i++)
            instrumentByName.put(instrumentNames[i], Instrument.values()[i]);

        this.customItem = customItem;
        this.id = id;
        this.breakable = breakable;
        this.allowsWire = collidable;
        this.placeableInWater = occludes;
        this.placeableInLava = flammable;
        this.sortOrder = sort;
        this.variant = variant;
        this.drops = CustomItemDrops;

        // Fallback to another placement type if the given customBlock has a non-block material but the placementType is set to BLOCK
        if (!customItem.getType().isBlock() && placementType == PlacementType.BLOCK)
            this.placement = PlacementType.ITEM;
        else
            this.placement = placementType;

        // Host material decoded from the id range, e.g. id 300 gives NOTE_BLOCK; TILE items then
        // replace it with SPAWNER.
        this.material = getMaterialForId(id);

        this.faceStates = new HashMap<>();

        if (customItem.placementType == CustomBlockType.TILE) {
            this.material = Material.SPAWNER;
        }
        else if (customItem.placementType == CustomBlockType.REAL_NOTE) {
            this.blockData = getBlockData(id, customItem.placementType);
            this.blockData = createNoteData(id);
        }
        else if (customItem.placementType == CustomBlockType.REAL_WIRE) {
            this.blockData = createWireData(id);
        }
        else if (customItem.placementType == CustomBlockType.REAL || customItem.placementType == CustomBlockType.REAL_TRANSPARENT) {
            // Passes faceStates so the decoded face flags are also recorded on this instance.
            this.blockData = createFacingDataTracked(id, customItem, material, faceStates);
        }
        else {
            try {
                throw new Exception("Not implemented");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only items reporting isTileBased are logged when no state was built.
        if (this.blockData == null && customItem.isTileBased())
            ConsoleLog.error(String.format("&cFailed to load BlockData of &b%s&c with internal id &b%d&c, type &b%s&c. &eTry to delete storage/xx_ids_cache.yml file and restart.", customItem.getNamespacedID(), id, customItem.placementType));
    }

    /**
     * Uses half-open ranges of 63 ids for each mushroom material and for chorus plant, then
     * 256..1006 for note blocks and 1007..1135 for tripwire. Any id outside these ranges,
     * negatives included, maps to SPAWNER. Example: id 1010 gives TRIPWIRE.
     */
    public static Material getMaterialForId(int id) {
        if (id >= 0 && id < 63) {
            return Material.BROWN_MUSHROOM_BLOCK;
        } else if (id >= 64 && id < 127) {
            return Material.RED_MUSHROOM_BLOCK;
        } else if (id >= 128 && id < 191) {
            return Material.MUSHROOM_STEM;
        } else if (id >= 192 && id < 255) {
            return Material.CHORUS_PLANT;
        } else if (id >= 256 && id <= 1006) {
            return Material.NOTE_BLOCK;
        } else if (id >= 1007 && id < 1136) {
            return Material.TRIPWIRE;
        } else {
            return Material.SPAWNER;
        }
    }

    /**
     * Uses the same ranges as getMaterialForId: all three mushroom ranges are REAL, chorus plant
     * is REAL_TRANSPARENT, and anything outside the ranges is TILE.
     */
    public static CustomBlockType getTypeForId(int id) {
        if (id >= 0 && id < 63) {
            return CustomBlockType.REAL;
        } else if (id >= 64 && id < 127) {
            return CustomBlockType.REAL;
        } else if (id >= 128 && id < 191) {
            return CustomBlockType.REAL;
        } else if (id >= 192 && id < 255) {
            return CustomBlockType.REAL_TRANSPARENT;
        } else if (id >= 256 && id <= 1006) {
            return CustomBlockType.REAL_NOTE;
        } else if (id >= 1007 && id < 1136) {
            return CustomBlockType.REAL_WIRE;
        } else {
            return CustomBlockType.TILE;
        }
    }

    /**
     * Per-type id-to-state tables, filled once by the static block below and read by getBlockData
     * and findIdFor; TILE has no table.
     */
    private static final Map<CustomBlockType, Map<Integer, BlockData>> blockDataByType = new HashMap();

    // Precomputes the block data of every internal id, grouped by block type
    static {
        // brown mushroom, red mushroom and mushroom stem ids all belong to REAL
        Map<Integer, BlockData> realBlocks = new HashMap<>();
        // Face flags come from the raw id bits, and the shared cache is filled as a side effect,
        // so later constructor calls reuse these same instances.
        for (int i = 0; i < 63; i++)
            realBlocks.put(i, createFacingData(i, null, Material.BROWN_MUSHROOM_BLOCK));
        for (int i = 64; i < 127; i++)
            realBlocks.put(i, createFacingData(i, null, Material.RED_MUSHROOM_BLOCK));
        for (int i = 128; i < 191; i++)
            realBlocks.put(i, createFacingData(i, null, Material.MUSHROOM_STEM));
        blockDataByType.put(CustomBlockType.REAL, realBlocks);

        Map<Integer, BlockData> transparentBlocks = new HashMap<>();
        for (int i = 193; i < 255; i++)
            transparentBlocks.put(i, createFacingData(i, null, Material.CHORUS_PLANT));
        blockDataByType.put(CustomBlockType.REAL_TRANSPARENT, transparentBlocks);

        Map<Integer, BlockData> noteBlocks = new HashMap<>();
        for (int i = 256; i < 1006; i++)
            noteBlocks.put(i, createNoteData(i));
        blockDataByType.put(CustomBlockType.REAL_NOTE, noteBlocks);

        Map<Integer, BlockData> wireBlocks = new HashMap<>();
        for (int i = 1008; i < 1136; i++)
            wireBlocks.put(i, createWireData(i));
        blockDataByType.put(CustomBlockType.REAL_WIRE, wireBlocks);
    }

    /**
     * Returns null when the type has no table (TILE) or the id was not precomputed.
     */
    @Nullable
    public static BlockData getBlockData(int blockId, CustomBlockType type) {
        Map<Integer, BlockData> blocks = blockDataByType.get(type);
        return blocks != null ? blocks.get(blockId) : null;
    }

    @Nullable
    public static Integer findIdFor(BlockData blockData, CustomBlockType type) {
        Map<Integer, BlockData> blocks = blockDataByType.get(type);
        if (blocks != null) {
            for (Map.Entry<Integer, BlockData> entry : blocks.entrySet()) {
                if (entry.getValue().matches(blockData)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public static BlockData createWireData(int blockId) {
        // Ids below the tripwire range yield null instead of a state.
        if (blockId < 1007) return null;
        Tripwire tc = (Tripwire) blockDataCache.getIfPresent(blockId);
        if (tc != null)
            return tc;
        Tripwire state = (Tripwire) Bukkit.createBlockData(getMaterialForId(blockId));
        // Each bit of the offset sets one flag; 1 << facingInd binds before &. Walking faceOrder
        // backwards gives bit 0 powered, bit 1 WEST, bit 2 disarmed, bit 3 SOUTH, bit 4 NORTH, bit
        // 5 EAST and bit 6 attached. Example: id 1010 has offset 3, so powered and WEST are set.
        int offsetCode = blockId - 1007;
        for (int facingInd = 0; facingInd < faceOrder.length; ++facingInd) {
            BlockFace face = faceOrder[faceOrder.length - 1 - facingInd];
            if (face == BlockFace.DOWN)
                state.setAttached((offsetCode & 1 << facingInd) != 0);
            else if (face == BlockFace.UP)
                state.setDisarmed((offsetCode & 1 << facingInd) != 0);
            else if (face == BlockFace.SELF)
                state.setPowered((offsetCode & 1 << facingInd) != 0);
            else
                state.setFace(face, (offsetCode & 1 << facingInd) != 0);
        }
        // Cached under the raw id, so later calls and the constructor get this same instance.
        blockDataCache.put(blockId, state);
        return state;
    }

    public static BlockData createNoteData(int blockId) {
        // Ids below the note range yield null.
        if (blockId < 256)
            return null;
        NoteBlock nb = (NoteBlock) blockDataCache.getIfPresent(blockId);
        if (nb != null)
            return nb;
        // Offsets of 375 and above are powered copies of the first 375. The +25 shift makes
        // instrument = offset / 25 start at 1, and noteVal is the remainder, 0..24. Example: id
        // 300 gives offset 44, shifted to 69, so instrument 2 and note 19; id 675 gives offset
        // 419, which is powered and drops to 44, so it has the same instrument and note but
        // powered.
        int offset = blockId - 256;
        NoteBlock note = (NoteBlock) Bukkit.createBlockData(Material.NOTE_BLOCK);
        boolean powered = offset >= 375;
        if (powered)
            offset -= 375;

        offset += 25;
        int instrument = offset / 25;
        int noteVal = offset - instrument * 25;
        // InstrumentMapper turns the index into an Instrument; for ids 256..1005 the index lies in
        // 1..15.
        note.setInstrument(InstrumentMapper.instrumentFromId((byte) instrument));
        note.setNote(new Note(noteVal));
        note.setPowered(powered);
        blockDataCache.put(blockId, note);
        return note;
    }

    @Nullable
    public static MultipleFacing createFacingData(int blockId, @Nullable PlaceableBlock customBlock, Material material) {
        return createFacingDataTracked(blockId, customBlock, material, null);
    }

    @Nullable
    public static MultipleFacing createFacingDataTracked(int blockId, @Nullable PlaceableBlock customBlock, Material material, HashMap<BlockFace, Boolean> outputFaceStates) {
        // A cache hit returns before the face loop, so outputFaceStates is filled only when the
        // state is built here.
        BlockData data = (BlockData) blockDataCache.getIfPresent(blockId);
        if (data != null)
            return (MultipleFacing) data;
        data = Bukkit.createBlockData(material);
        if (data instanceof MultipleFacing) {
            MultipleFacing mfData = (MultipleFacing) data;
            // Bit i of the raw id sets faces[5 - i]: bit 0 WEST, 1 UP, 2 SOUTH, 3 NORTH, 4 EAST
            // and 5 DOWN; higher bits are ignored. Example: id 70 (binary 1000110) sets UP and
            // SOUTH and clears the others.
            BlockFace[] faces = new BlockFace[]{BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST};

            for (int i = 0; i < faces.length; ++i) {
                mfData.setFace(faces[faces.length - 1 - i], (blockId & 1 << i) != 0);
                if (outputFaceStates != null) {
                    outputFaceStates.put(faces[faces.length - 1 - i], (blockId & 1 << i) != 0);
                }
            }
        } else {
            ConsoleLog.error("Error. !data instanceof MultipleFacing: " + customBlock.getNamespacedID() + " | " + customBlock.getType() + " | " + customBlock.placementType + " | " + material + " | " + blockId);

            for (int i = 0; i < 15; ++i) {
                ConsoleLog.error("To fix this error please read this:" + ChatColor.AQUA + " https://issues.example/issues/186#issuecomment-621268971");
            }
        }

        blockDataCache.put(blockId, data);
        return (MultipleFacing) data;
    }

    /**
     * Sets particleBlock for spawnParticles, not the material returned by getMaterial.
     */
    public void setMaterial(Material material) {
        this.particleBlock = material;
    }

    public void setParticleItem(CustomItem customItem) {
        this.particleItem = customItem;
    }

    @Deprecated
    public HashMap<BlockFace, Boolean> getFaceStates() {
        return this.faceStates;
    }

    /**
     * Wire blocks spawn nothing. Otherwise the first available source wins: particleBlock, then
     * particleItem, then the placement type. Each burst is 40 particles centred in the block (+0.5
     * on each axis), with spread 0.2333 and speed 0.09.
     */
    public void spawnParticles(Location location) {
        if (this.customItem.placementType == CustomBlockType.REAL_WIRE) {
            return;
        } else if (this.particleBlock != null) {
            location.getWorld().spawnParticle(Particle.BLOCK, location.clone().add(0.5D, 0.5D, 0.5D), 40, 0.2333333333333333D, 0.2333333333333333D, 0.2333333333333333D, 0.09D, this.particleBlock.createBlockData());
        } else if (this.particleItem != null) {
            location.getWorld().spawnParticle(Particle.ITEM, location.clone().add(0.5D, 0.5D, 0.5D), 40, 0.2333333333333333D, 0.2333333333333333D, 0.2333333333333333D, 0.09D, this.particleItem);
        } else {
            // VANILLA without a built state, and any placement not listed, spawn nothing.
            switch (this.placement) {
                case BLOCK:
                    location.getWorld().spawnParticle(Particle.BLOCK, location.clone().add(0.5D, 0.5D, 0.5D), 40, 0.2333333333333333D, 0.2333333333333333D, 0.2333333333333333D, 0.09D, this.customItem.getType().createBlockData());
                    break;
                case ITEM:
                    location.getWorld().spawnParticle(Particle.ITEM, location.clone().add(0.5D, 0.5D, 0.5D), 40, 0.2333333333333333D, 0.2333333333333333D, 0.2333333333333333D, 0.09D, this.customItem);
                    break;
                case VANILLA:
                    if (this.blockData != null) {
                        SoundMapper.spawnBlockParticles(location, this.blockData);
                        return;
                    }
            }

        }
    }

    private static final HashMap<Material, Instrument> instrumentByMaterial = new HashMap();
    private static final String[] instrumentNames = new String[]{"harp", "basedrum", "snare", "hat", "bass", "flute", "bell", "guitar", "chime", "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling"};
    private static final HashMap<String, Instrument> instrumentByName = new HashMap();

    /**
     * Indexes instrumentNames by the instrument's type byte, so the array order must follow those
     * type ids.
     */
    public static String getInstrumentName(Instrument instrument) {
        return instrumentNames[(int) instrument.getType()];
    }

    @Nullable
    public static Instrument getInstrumentByName(String name) {
        return instrumentByName.get(name);
    }

    @Deprecated
    public static Instrument getInstrument(Block aboveBlock) {
        return InstrumentMapper.getInstance().getInstrument(aboveBlock);
    }

    /**
     * Air, and any block that matches no rule, gives PIANO. The material table is checked first,
     * then wool, stone, sand, shatterable and wood in that order, so a block that fits several
     * rules takes the earliest.
     */
    @Deprecated
    public static Instrument detectInstrument(Block block) {
        if (block.getType() == Material.AIR)
            return Instrument.PIANO;
        Instrument instrument = Instrument.PIANO;
        if (instrumentByMaterial.containsKey(block.getType()))
            instrument = instrumentByMaterial.get(block.getType());
        else if (InstrumentMapper.hasTag(block, Tag.WOOL)) {
            instrument = Instrument.GUITAR;
        } else if (InstrumentMapper.isOfKind(block, BlockMaterial.STONE)) {
            instrument = Instrument.BASS_DRUM;
        } else if (InstrumentMapper.isOfKind(block, BlockMaterial.SAND)) {
            instrument = Instrument.SNARE_DRUM;
        } else if (InstrumentMapper.isOfKind(block, BlockMaterial.SHATTERABLE)) {
            instrument = Instrument.STICKS;
        } else if (InstrumentMapper.isOfKind(block, BlockMaterial.WOOD)) {
            instrument = Instrument.BASS_GUITAR;
        }
        return instrument;
    }

    /**
     * Opaque slot for callers to attach their own data; this class never reads it.
     */
    @Nullable
    private Object userData;

    public Object getUserData() {
        return this.userData;
    }

    public void setUserData(Object o) {
        this.userData = o;
    }
}
