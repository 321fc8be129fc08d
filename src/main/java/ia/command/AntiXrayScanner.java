/*
 * Scans chunk sections below the surface for air blocks, finds blocks of six fixed materials,
 * locates note blocks in one column, and reads biome keys, working directly on server chunk
 * sections. Static initializers build state predicates and block references once, when the class
 * loads, and every scan method reads them. Each scan converts the Bukkit chunk with toNmsChunk and
 * walks its section array. It skips sections that fail a section-level predicate test, then visits
 * each remaining section's 16x16x16 cells using low-four-bit local coordinates. isSupported
 * decides whether these scans apply to a world.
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
import org.bukkit.craftbukkit.v1_20_R4.CraftChunk;
import org.bukkit.craftbukkit.v1_20_R4.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R4.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = BlockScanner.class, version = Version.v1_20_6)
public class AntiXrayScanner implements BlockScanner {
    /**
     * The air predicates test for exact equality with one default block state, while the matching
     * Block fields are compared by reference in scanSection.
     */
    static Predicate<IBlockData> caveAirPredicate;
    static Block caveAirBlock;
    static Predicate<IBlockData> airPredicate;
    static Block airBlock;
    static Predicate<IBlockData> voidAirPredicate;
    static Block voidAirBlock;
    /**
     * Unlike the air predicates, this one matches any note block state, because it compares the
     * b() result rather than the whole state.
     */
    static Predicate<IBlockData> noteBlockPredicate;
    static Block noteBlock;
    static {
        // paperConfigMethod is declared at the bottom of the class without an initializer, so the
        // value assigned here is kept. On non-Paper servers, or when the lookup fails, it stays
        // null and isSupported returns false unless Main.hasOrebfuscator is set.
        if(ServerFlags.isPaper) {
            try {
                paperConfigMethod = WorldServer.class.getMethod("paperConfig");
            } catch (NoSuchMethodException e) {
                ConsoleLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }
        IBlockData caveAirBlockData =  ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAirBlockData.b();
        caveAirPredicate = blockData -> Objects.equals(blockData, caveAirBlockData);
        IBlockData airBlockData =  ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = airBlockData.b();
        airPredicate = blockData -> Objects.equals(blockData, airBlockData);
        IBlockData voidAirBlockData =  ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidAirBlockData.b();
        voidAirPredicate = blockData -> Objects.equals(blockData, voidAirBlockData);
        noteBlock =  ((CraftBlockData) Bukkit.createBlockData(Material.NOTE_BLOCK)).getState().b();
        noteBlockPredicate = blockData -> noteBlock.equals(blockData.b());
    }

    /**
     * Both sets list the same six materials. A predicate from hiddenPredicates only decides
     * whether a section is visited, and hiddenBlocks then decides each cell; lambdas compare by
     * identity, so the predicate set never merges entries.
     */
    private static final HashSet<Predicate<IBlockData>> hiddenPredicates = new HashSet<>();
    private static final HashSet<Block> hiddenBlocks = new HashSet<>();

    static {
        hiddenPredicates.addAll(Arrays.asList(
                blockPredicate(Material.NOTE_BLOCK),
                blockPredicate(Material.CHORUS_PLANT),
                blockPredicate(Material.BROWN_MUSHROOM_BLOCK),
                blockPredicate(Material.RED_MUSHROOM_BLOCK),
                blockPredicate(Material.MUSHROOM_STEM),
                blockPredicate(Material.TRIPWIRE)
        ));

        hiddenBlocks.addAll(Arrays.asList(
                getBlock(Material.NOTE_BLOCK),
                getBlock(Material.CHORUS_PLANT),
                getBlock(Material.BROWN_MUSHROOM_BLOCK),
                getBlock(Material.RED_MUSHROOM_BLOCK),
                getBlock(Material.MUSHROOM_STEM),
                getBlock(Material.TRIPWIRE)
        ));
    }

    /**
     * Resolves the Block once, so each call of the returned predicate only does a comparison.
     */
    private static Predicate<IBlockData> blockPredicate(Material material){
        final Block block = getBlock(material);
        return blockData -> block.equals(blockData.b());
    }

    /**
     * Every scan reaches section data through this conversion; the cast requires the Bukkit chunk
     * to be a CraftChunk.
     */
    public static Chunk toNmsChunk(org.bukkit.Chunk chunk) {
        return (Chunk) ((CraftChunk) chunk).getHandle(ChunkStatus.n);
    }

    private static net.minecraft.world.level.block.Block getBlock(Material material) {
        return ((CraftBlockData) Bukkit.createBlockData(material)).getState().b();
    }

    /**
     * Returns true whenever Main.hasOrebfuscator is set. Otherwise only a Paper world whose
     * per-world anti-xray setting is enabled qualifies, and a failed reflective call prints the
     * stack trace and yields false.
     */
    @Override
    public boolean isSupported(World world) {
        if(Main.hasOrebfuscator) {
            return true;
        }

        if(ServerFlags.isPaper) {
            if(paperConfigMethod == null) return false;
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
    public List<org.bukkit.block.Block> findBlocks(org.bukkit.Chunk chunk, int from, int to) {
        final World bukkitWorld = chunk.getWorld();
        final net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(chunk);
        final ChunkSection[] sections = nmsChunk.d();
        // Block coordinates of the chunk's corner: chunk X 3 gives 48, and chunk X -2 gives -32.
        int x = chunk.getX() << 4;
        int z = chunk.getZ() << 4;
        final List<org.bukkit.block.Block> airBlocks = new ArrayList<>();
        for (int i = 0; i < sections.length; ++i) {
            final ChunkSection chunksection = sections[i];
            if (chunksection == null) {
                continue;
            } else if (chunksection.c()) {
                continue;
            }
            // The section's base block y is the value nmsChunk.r.g returns for index i, multiplied
            // by 16.
            int y = nmsChunk.r.g(i) << 4;
            // Only sections lying wholly within from..to are scanned. With from 0 and to 64, base
            // 48 passes (48+16 = 64), base 64 is skipped (80 > 64), and base -16 is skipped.
            if (y < from || y > to || y + 16 > to) continue;
            // A section is visited only if chunksection.a accepts at least one of the three air
            // predicates.
            if (!chunksection.a(caveAirPredicate) && !chunksection.a(airPredicate) && !chunksection.a(voidAirPredicate)) {
                continue;
            }
            // A true result ends the whole chunk scan, but blocks already collected from earlier
            // sections are still returned.
            if (scanSection(bukkitWorld, nmsChunk, x, z, airBlocks, chunksection, y)) {
                return airBlocks;
            }
        }
        return airBlocks;
    }

    /**
     * Adds each air, cave air or void air cell at or below surfaceY to airBlocks as a Bukkit
     * Block. It returns true as soon as the section base y3 lies above surfaceY.
     */
    private boolean scanSection(World bukkitWorld, net.minecraft.world.level.chunk.Chunk nmsChunk, int x, int z, List<org.bukkit.block.Block> airBlocks, ChunkSection section, int y3) {
        for (int x1 = x; x1 < x + 16; ++x1) {
            for (int z1 = z; z1 < z + 16; ++z1) {
                for (int y2 = y3; y2 < y3 + 16; ++y2) {
                    // surfaceY is the value nmsChunk.a returns for HeightMap.Type.b at column x,
                    // z, the chunk corner passed in.
                    int surfaceY = nmsChunk.a(HeightMap.Type.b, x, z);
                    // Section starts above the surface: stop scanning the chunk
                    if(y3 > surfaceY) {
                        return true;
                    }
                    if(y2 > surfaceY) continue;
                    // Masking keeps the low four bits as the local index, so world x -17 maps to
                    // 15 and 48 maps to 0.
                    final net.minecraft.world.level.block.Block block = section.a(x1 & 0xF, y2 & 0xF, z1 & 0xF).b();
                    // Compared by reference with the Block fields set in the static initializer.
                    if (block == caveAirBlock || block == airBlock || block == voidAirBlock) {
                        final Location location = new Location(bukkitWorld, x1, y2, z1);
                        airBlocks.add(location.getBlock());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the world location of every cell whose block is in hiddenBlocks, across all sections
     * that c() does not exclude. Locations are ordered by section, then by x, z and y.
     */
    @Override
    public List<Location> findHiddenBlocks(org.bukkit.Chunk chunk) {
        final World bukkitWorld = chunk.getWorld();
        final net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(chunk);
        final ChunkSection[] chunkSections = nmsChunk.d();
        int chunkX = chunk.getX() << 4;
        int chunkZ = chunk.getZ() << 4;
        List<Location> locations = new ArrayList<>();
        for (int j = 0; j < chunkSections.length; j++) {
            ChunkSection section = chunkSections[j];
            if (section == null) continue;
            if(section.c()) continue;
            int yy = nmsChunk.r.g(j) << 4;
            boolean contains = false;
            // Stops at the first matching predicate; a section that matches none is skipped
            // without a per-cell pass.
            for (Predicate<IBlockData> hiddenPredicate : hiddenPredicates) {
                if (section.a(hiddenPredicate)) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                for (int x = chunkX; x < chunkX + 16; ++x) {
                    for (int z = chunkZ; z < chunkZ + 16; ++z) {
                        for (int y = yy; y < yy + 16; ++y) {
                            final net.minecraft.world.level.block.Block block = section.a(x & 0xF, y & 0xF, z & 0xF).b();
                            if (hiddenBlocks.contains(block)) {
                                final Location location = new Location(bukkitWorld, x, y, z);
                                locations.add(location);
                            }
                        }
                    }
                }
            }
        }
        return locations;
    }

    /**
     * Unlike the chunk scans, this checks only the single column at the location's block x and z,
     * through every section. It returns each y that holds a note block, in section-array order.
     */
    @Override
    public List<Location> findNoteBlocks(Location location) {
        final org.bukkit.Chunk bukkitChunk = location.getChunk();
        final World bukkitWorld = bukkitChunk.getWorld();
        final net.minecraft.world.level.chunk.Chunk nmsChunk = toNmsChunk(bukkitChunk);
        final ChunkSection[] chunkSections = nmsChunk.d();
        // These are the location's block coordinates, not a chunk corner; they are masked to local
        // indices below.
        int chunkX = location.getBlockX();
        int chunkZ = location.getBlockZ();
        List<Location> locations = new ArrayList<>();
        for (int j = 0; j < chunkSections.length; j++) {
            ChunkSection section = chunkSections[j];
            if (section == null) continue;
            if(section.c()) continue;
            int yy = nmsChunk.r.g(j) << 4;
            if (section.a(noteBlockPredicate)) {
                for (int y = yy; y < yy + 16; ++y) {
                    // Compared by reference with noteBlock.
                    if (section.a(chunkX & 0xF, y & 0xF, chunkZ & 0xF).b() == noteBlock) {
                        final Location loc = new Location(bukkitWorld, chunkX, y, chunkZ);
                        locations.add(loc);
                    }
                }
            }
        }
        return locations;
    }

    /**
     * Returns the a() value of the biome's ResourceKey. It returns null when the location has no
     * world or when e() gives an empty Optional.
     */
    @Override
    @Nullable
    public Object biomeKey(org.bukkit.block.Block block) {
        final Location loc = block.getLocation();
        final World bukkitWorld = loc.getWorld();
        if(bukkitWorld == null) return null;
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        net.minecraft.world.level.World nmsWorld = ((CraftWorld)bukkitWorld).getHandle();
        // Coordinates are shifted right by 2, so one value covers a 4-block span per axis: block x
        // 37 gives 9, and block x -1 gives -1.
        var biome = nmsWorld.getNoiseBiome(x >> 2, y >> 2, z >> 2);
        final Optional<? extends ResourceKey<?>> resourceKey = biome.e();
        if(resourceKey.isEmpty()) {
            return null;
        }
        return resourceKey.get().a();
    }

    /**
     * Builds the server key from the Bukkit key's namespace and key strings through
     * MinecraftKey.a.
     */
    @Override
    public Object toMinecraftKey(NamespacedKey key) {
        return MinecraftKey.a(key.getNamespace(), key.getKey());
    }

    static Method paperConfigMethod;
}
