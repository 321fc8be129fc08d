/*
 * Scans a 1.21 server's chunks for block positions by working directly on the internal chunk
 * sections. The static initializer resolves the air, cave air, void air and note block forms and
 * six exposed block types once, when the class loads, and the scan methods then only read them.
 * findBlocks looks for air cells inside a Y range, findHiddenBlocks finds the exposed types
 * anywhere in a chunk, and findNoteBlocks checks a single column. isSupported is true when
 * Main.hasOrebfuscator is set or when Paper's per-world anti-xray setting is enabled, and biomeKey
 * and toMinecraftKey convert values into their internal forms.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import io.papermc.paper.configuration.WorldConfiguration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.ChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.HeightMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = BlockScanner.class, version = Version.v1_21)
public class AntiXrayChunkScanner implements BlockScanner {
    /**
     * Each air kind is kept in two forms: a predicate that matches one exact state, used to test a
     * whole section, and the Block of that state, compared by identity during per-cell scans.
     */
    static Predicate<IBlockData> caveAirPredicate;
    static Block caveAirBlock;

    static Predicate<IBlockData> airPredicate;
    static Block airBlock;
    static Predicate<IBlockData> voidAirPredicate;
    static Block voidAirBlock;
    /**
     * Unlike the air predicates, which match only one state, this one matches any state whose b()
     * equals noteBlock.
     */
    static Predicate<IBlockData> noteBlockPredicate;
    static Block noteBlock;

    /**
     * Both sets hold the same six materials: predicates for testing a section and Blocks for
     * per-cell lookups. Both are filled once in the static initializer.
     */
    private static final HashSet<Predicate<IBlockData>> exposedPredicates = new HashSet<>();
    private static final HashSet<Block> exposedBlocks = new HashSet<>();
    /**
     * Looked up only on Paper. It stays null on other servers or when the lookup fails, and in
     * that case the Paper branch of isSupported returns false.
     */
    static Method paperConfigMethod;

    static {
        if (ServerFlags.isPaper) {
            try {
                paperConfigMethod = WorldServer.class.getMethod("paperConfig");
            } catch (NoSuchMethodException e) {
                ConsoleLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }

        // Each state comes from Bukkit block data unwrapped to its internal form. The lambda
        // captures that state and matches only an equal one.
        IBlockData caveAirState = ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAirState.b();
        caveAirPredicate = (blockData) -> Objects.equals(blockData, caveAirState);

        IBlockData airState = ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = airState.b();
        airPredicate = (blockData) -> Objects.equals(blockData, airState);

        IBlockData voidState = ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidState.b();
        voidAirPredicate = (blockData) -> Objects.equals(blockData, voidState);

        noteBlock = ((CraftBlockData) Bukkit.createBlockData(Material.NOTE_BLOCK)).getState().b();
        noteBlockPredicate = (blockData) -> noteBlock.equals(blockData.b());

        // These are six separate lambdas, so they make six distinct set entries. The Block set
        // below lists the same materials, which keeps findHiddenBlocks' section test and its cell
        // test in agreement.
        exposedPredicates.addAll(Arrays.asList(
                matchesMaterial(Material.NOTE_BLOCK),
                matchesMaterial(Material.CHORUS_PLANT),
                matchesMaterial(Material.BROWN_MUSHROOM_BLOCK),
                matchesMaterial(Material.RED_MUSHROOM_BLOCK),
                matchesMaterial(Material.MUSHROOM_STEM),
                matchesMaterial(Material.TRIPWIRE)
        ));
        exposedBlocks.addAll(Arrays.asList(
                blockOf(Material.NOTE_BLOCK),
                blockOf(Material.CHORUS_PLANT),
                blockOf(Material.BROWN_MUSHROOM_BLOCK),
                blockOf(Material.RED_MUSHROOM_BLOCK),
                blockOf(Material.MUSHROOM_STEM),
                blockOf(Material.TRIPWIRE)
        ));
    }

    /**
     * Resolves the Block once, when the predicate is created, so each test only compares b() of
     * the given state with it using equals.
     */
    private static Predicate<IBlockData> matchesMaterial(Material type) {
        Block block = blockOf(type);
        return (blockData) -> {
            return block.equals(blockData.b());
        };
    }

    /**
     * Casting through Object lets the handle be cast to Chunk even where a direct cast would not
     * compile. A wrong runtime type still throws ClassCastException.
     */
    public static net.minecraft.world.level.chunk.Chunk toNmsChunk(org.bukkit.Chunk chunk) {
        return (net.minecraft.world.level.chunk.Chunk) (Object) ((CraftChunk) chunk).getHandle(ChunkStatus.n);
    }

    /**
     * Builds Bukkit block data for the material and returns b() of its internal state. It runs for
     * every predicate and set entry while the class loads.
     */
    private static Block blockOf(Material material) {
        return ((CraftBlockData) Bukkit.createBlockData(material)).getState().b();
    }

    @Override
    public boolean isSupported(World world) {
        // Orebfuscator takes precedence over any Paper setting.
        if (Main.hasOrebfuscator) return true;
        if (ServerFlags.isPaper) {
            if (paperConfigMethod == null) {
                return false;
            }
            // Calls paperConfig on this world's handle by reflection and reads
            // anticheat.antiXray.enabled. Any exception is printed, and the method then falls
            // through to false.
            final WorldServer handle = ((CraftWorld) world).getHandle();
            try {
                return ((WorldConfiguration) paperConfigMethod.invoke(handle)).anticheat.antiXray.enabled;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public List<org.bukkit.block.Block> findBlocks(org.bukkit.Chunk chunk, int minSpawnY, int maxSpawnY) {
        // Collects air-type cells from sections inside the spawn range, in section order, as
        // Bukkit blocks. The scan stops at the first scanned section whose base lies above the
        // height value.
        World world = chunk.getWorld();

        net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(chunk);
        ChunkSection[] sections = nmsChunk.d();

        int minChunkY, chunkY;
        // World block coordinate of the chunk's first column: chunk X 3 gives 48, and chunk X -1
        // gives -16.
        int secChunkX = chunk.getX() << 4;
        int secChunkZ = chunk.getZ() << 4;

        List<org.bukkit.block.Block> blocks = new ArrayList<>();

        for (int y = 0; y < sections.length; ++y) {
            ChunkSection section = sections[y];
            // Null sections, and sections where c() is true, are skipped before any other test.
            if (section == null || section.c()) {
                continue;
            }

            // r.g(y) multiplied by 16; if it returns -4, chunkY is -64.
            chunkY = nmsChunk.r.g(y) << 4;
            // A section is kept only when its base is at least minSpawnY and its base plus 16 is
            // at most maxSpawnY. With a range of 0 to 64, the section at 48 passes (48 + 16 = 64)
            // and the section at 64 is skipped.
            if (chunkY < minSpawnY || chunkY > maxSpawnY || chunkY + 16 > maxSpawnY) {
                continue;
            }

            // The || short-circuits, so a later predicate is tried only when the earlier ones
            // return false.
            if (section.a(caveAirPredicate) ||
                    section.a(airPredicate) ||
                    section.a(voidAirPredicate)) {
                minChunkY = chunkY;
                // We have found air
                if (scanSection(world, nmsChunk, secChunkX, secChunkZ, blocks, section, minChunkY)) {
                    return blocks;
                }
            }
        }

        return blocks;
    }

    private boolean scanSection(World world, Chunk nmsChunk, int secChunkX, int secChunkZ, List<org.bukkit.block.Block> blocks, ChunkSection section, int minChunkY) {
        // Visits all 16x16x16 cells in world coordinates. The & 0xF masks turn them into
        // section-local indices; for example, x = -17 gives 15 and y = -60 gives 4.
        for (int x = secChunkX; x < secChunkX + 16; x++) {
            for (int z = secChunkZ; z < secChunkZ + 16; z++) {
                for (int y = minChunkY, maxY = minChunkY + 16; y < maxY; y++) {
                    // The height is read for the corner column (secChunkX, secChunkZ) on every
                    // pass, so that one value governs every column of the section.
                    int heightMap = nmsChunk.a(HeightMap.Type.b, secChunkX, secChunkZ);
                    // The value never changes inside the loops, so when this fires it fires on the
                    // very first cell. The section then contributes nothing, and the whole
                    // findBlocks scan ends.
                    if (minChunkY > heightMap) {
                        return true;
                    }

                    // Cells above the height value are skipped; cells at or below it are checked.
                    if (y > heightMap) {
                        continue;
                    }

                    Block bType = section.a(x & 0xF, y & 0xF, z & 0xF).b();
                    // Identity comparison against the three Blocks resolved at class load. A match
                    // is added as the Bukkit block at that world position.
                    if (
                            bType == caveAirBlock ||
                                    bType == airBlock ||
                                    bType == voidAirBlock
                    ) {
                        blocks.add(new org.bukkit.Location(world, x, y, z).getBlock());
                    }
                }
            }
        }
        return false;
    }

    @Override
    public List<Location> findHiddenBlocks(org.bukkit.Chunk chunk) {
        World world = chunk.getWorld();

        net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(chunk);
        ChunkSection[] sections = nmsChunk.d();

        int sectionY, x, z, y;
        int chunkX = chunk.getX() << 4;
        int chunkZ = chunk.getZ() << 4;

        List<Location> retVal = new ArrayList<>();

        // Unlike findBlocks, this has no Y range and no height limit: every section that passes
        // the checks is scanned in full.
        for (int i = 0; i < sections.length; ++i) {
            ChunkSection section = sections[i];
            if (section == null || section.c()) {
                continue;
            }

            sectionY = nmsChunk.r.g(i) << 4;
            boolean contains = false;

            // The raw Predicate type lets each set entry be passed to section.a. The cell scan
            // runs as soon as one predicate returns true, and a section where none does is
            // skipped.
            for (Predicate exposedPredicate : exposedPredicates) {
                if (section.a(exposedPredicate)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                continue;
            }

            for (x = chunkX; x < chunkX + 16; x++) {
                for (z = chunkZ; z < chunkZ + 16; z++) {
                    for (y = sectionY; y < sectionY + 16; y++) {

                        Block bType = section.a(x & 0xF, y & 0xF, z & 0xF).b();

                        // Membership uses Block equality through the HashSet. Each hit is stored
                        // as a Location rather than a block.
                        if (exposedBlocks.contains(bType)) {
                            retVal.add(new org.bukkit.Location(world, x, y, z));
                        }
                    }
                }
            }
        }
        return retVal;
    }

    @Override
    public List<Location> findNoteBlocks(Location loc) {
        // Only the column at loc's block X and Z is examined, in each section of loc's chunk that
        // passes section.a with noteBlockPredicate.
        org.bukkit.Chunk chunk = loc.getChunk();
        World world = chunk.getWorld();

        net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(chunk);
        ChunkSection[] sections = nmsChunk.d();

        int sectionY, x, z, y;
        int startX = loc.getBlockX();
        int startZ = loc.getBlockZ();

        List<Location> retVal = new ArrayList<>();

        for (int i = 0; i < sections.length; ++i) {
            ChunkSection section = sections[i];
            if (section == null || section.c()) {
                continue;
            }

            sectionY = nmsChunk.r.g(i) << 4;

            if (!section.a(noteBlockPredicate)) {
                continue;
            }

            x = startX;
            z = startZ;
            for (y = sectionY; y < sectionY + 16; y++) {

                // Masking maps world X and Z into the section, so block X -17 gives index 15. The
                // returned Locations keep the unmasked world X and Z.
                Block bType = section.a(x & 0xF, y & 0xF, z & 0xF).b();

                if (bType == noteBlock) {
                    retVal.add(new org.bukkit.Location(world, startX, y, startZ));
                }
            }
        }
        return retVal;
    }

    @Nullable
    @Override
    public Object biomeKey(final org.bukkit.block.Block block) {
        final org.bukkit.Location location = block.getLocation();
        final org.bukkit.World world = location.getWorld();
        // A block whose Location has no world yields null.
        if (world == null) {
            return null;
        }
        // These are shifted right by 2 for getNoiseBiome. The shift rounds toward negative
        // infinity, so x = -5 becomes -2 and x = 7 becomes 1.
        final int x = location.getBlockX();
        final int y = location.getBlockY();
        final int z = location.getBlockZ();
        final CraftWorld craftWorld = (CraftWorld) world;
        final net.minecraft.world.level.World handle = craftWorld.getHandle();
        // get biome based on biome noise
        Optional optional = handle.getNoiseBiome(x >> 2, y >> 2, z >> 2).e();
        // An empty Optional from e() gives null. Otherwise the content is cast to ResourceKey and
        // its a() is returned as a plain Object.
        if (optional.isEmpty()) {
            return null;
        }
        return ((ResourceKey) optional.get()).a();
    }

    @Override
    public Object toMinecraftKey(final NamespacedKey key) {
        // Passes the namespace and key parts unchanged to MinecraftKey.a.
        return MinecraftKey.a(key.getNamespace(), key.getKey());
    }
}
