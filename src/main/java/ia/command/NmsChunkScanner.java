/*
 * Scans chunks through the server's internal chunk sections for three jobs: listing air cells up
 * to the heightmap within a Y range, listing positions of note blocks, chorus plants, mushroom
 * blocks and tripwire, and listing note blocks in one column. Matchers and Block references for
 * these materials are built once in the static initializer and shared by every scan. Each scan
 * first asks a section through a(predicate) whether it holds a matching state at all, and only
 * then walks its cells. It also reports whether a world hides blocks through Orebfuscator or Paper
 * anti-xray, and reads biome keys.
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
import net.minecraft.world.level.biome.BiomeBase;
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
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_21_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_21_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_21_R1.block.data.CraftBlockData;
import org.jetbrains.annotations.Nullable;

@NmsImplementation(type = BlockScanner.class, version = Version.v1_21_1)
public class NmsChunkScanner implements BlockScanner
{
    /**
     * Air matchers compare against one exact state with Objects.equals, while the Block fields are
     * compared by identity inside the cell loops.
     */
    static Predicate<IBlockData> caveAirMatcher;
    static Block caveAirBlock;

    static Predicate<IBlockData> airMatcher;
    static Block airBlock;

    static Predicate<IBlockData> voidAirMatcher;
    static Block voidAirBlock;

    /**
     * Compares only the Block from b(), so it matches every note block state whatever its
     * properties.
     */
    static Predicate<IBlockData> noteBlockMatcher;
    static Block noteBlock;

    /**
     * Six entries each: note block, chorus plant, the three mushroom blocks and tripwire; the
     * matchers pre-filter sections and the Block set tests single cells.
     */
    private static final HashSet<Predicate<IBlockData>> sensitiveMatchers;
    private static final HashSet<Block> sensitiveBlocks;
    /**
     * Looked up by reflection; stays null if absent, which makes isSupported return false on
     * Paper-config servers without Orebfuscator.
     */
    static Method paperConfigMethod;

    static
    {
        if (ServerFlags.hasPaperConfig)
        {
            try
            {
                paperConfigMethod = WorldServer.class.getMethod("paperConfig");
            }
            catch (NoSuchMethodException e)
            {
                ConsoleLog.error("Failed to get ServerLevel#paperConfig() method.", e);
            }
        }


        // Each air kind keeps both its exact state, for the section-level matcher, and its Block,
        // for the per-cell identity test.
        IBlockData caveAirData = ((CraftBlockData) Bukkit.createBlockData(Material.CAVE_AIR)).getState();
        caveAirBlock = caveAirData.b();
        caveAirMatcher = (data) -> Objects.equals(data, caveAirData);

        IBlockData airData = ((CraftBlockData) Bukkit.createBlockData(Material.AIR)).getState();
        airBlock = airData.b();
        airMatcher = (data) -> Objects.equals(data, airData);

        IBlockData voidAirData = ((CraftBlockData) Bukkit.createBlockData(Material.VOID_AIR)).getState();
        voidAirBlock = voidAirData.b();
        voidAirMatcher = (data) -> Objects.equals(data, voidAirData);

        BlockData data = Bukkit.createBlockData(Material.NOTE_BLOCK);
        noteBlock = ((CraftBlockData)data).getState().b();
        noteBlockMatcher = (state) -> noteBlock.equals(state.b());

        sensitiveMatchers = new HashSet<>();
        sensitiveMatchers.addAll(
                Arrays.asList(
                        matcherFor(Material.NOTE_BLOCK),
                        matcherFor(Material.CHORUS_PLANT),
                        matcherFor(Material.BROWN_MUSHROOM_BLOCK),
                        matcherFor(Material.RED_MUSHROOM_BLOCK),
                        matcherFor(Material.MUSHROOM_STEM),
                        matcherFor(Material.TRIPWIRE)
                )
        );
        sensitiveBlocks = new HashSet<>();
        sensitiveBlocks.addAll(
                Arrays.asList(
                        blockFor(Material.NOTE_BLOCK),
                        blockFor(Material.CHORUS_PLANT),
                        blockFor(Material.BROWN_MUSHROOM_BLOCK),
                        blockFor(Material.RED_MUSHROOM_BLOCK),
                        blockFor(Material.MUSHROOM_STEM),
                        blockFor(Material.TRIPWIRE)
                )
        );
    }

    /**
     * Builds a predicate matching any state whose b() equals the material's Block, ignoring state
     * properties.
     */
    private static Predicate<IBlockData> matcherFor(Material material)
    {
        Block b = blockFor(material);
        return (state) -> b.equals(state.b());
    }

    /**
     * Casts to the craft chunk and takes its handle for ChunkStatus.n, cast to the server Chunk
     * type.
     */
    public static Chunk toNmsChunk(org.bukkit.Chunk bukkitChunk)
    {
        return (Chunk) ((CraftChunk) bukkitChunk).getHandle(ChunkStatus.n);
    }

    private static Block blockFor(Material material)
    {
        return ((CraftBlockData) Bukkit.createBlockData(material)).getState().b();
    }

    @Override
    public boolean isSupported(World world)
    {
        // Orebfuscator being present counts as support for any world, without looking at the
        // world.
        if (Main.hasOrebfuscator)
        {
            return true;
        }

        if (ServerFlags.hasPaperConfig)
        {
            if (paperConfigMethod == null)
            {
                return false;
            }
            WorldServer w = ((CraftWorld) world).getHandle();
            try
            {
                // Reads the world's Paper anti-xray enabled flag; any reflection or cast failure
                // prints the stack trace and falls through to false.
                return ((WorldConfiguration) paperConfigMethod.invoke(w)).anticheat.antiXray.enabled;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Collects blocks holding air, cave air or void air in sections that lie inside min..max.
     * Sections with none of the three air states are skipped through the section matchers, and the
     * cell walk is done by collectAirBlocks, whose true result ends the scan early with what was
     * gathered so far.
     */
    @Override
    public List<org.bukkit.block.Block> findBlocks(org.bukkit.Chunk bukkitChunk, int min, int max)
    {
        World world = bukkitChunk.getWorld();
        Chunk nmsChunk = toNmsChunk(bukkitChunk);
        ChunkSection[] sections = nmsChunk.d();

        // Chunk coordinates shifted left by 4 give world block coordinates: chunk 3 starts at x =
        // 48.
        int startX = bukkitChunk.getX() << 4;
        int startZ = bukkitChunk.getZ() << 4;

        List<org.bukkit.block.Block> airBlocks = new ArrayList<>();

        for (int i = 0; i < sections.length; i++)
        {
            ChunkSection section = sections[i];
            // Sections that are null or for which c() is true hold nothing to scan.
            if (section == null || section.c()) continue;

            // Section base Y is g(i) from the chunk's r field times 16, e.g. g(i) = -4 gives -64.
            int sectionMinY = nmsChunk.r.g(i) << 4;
            // A section is kept only if its base is at least min and base + 16 is at most max;
            // with min 0 and max 64, base 48 is scanned but base 64 is not.
            if (sectionMinY < min || sectionMinY > max || sectionMinY + 16 > max) continue;

            boolean hasAir = section.a(caveAirMatcher) ||
                    section.a(airMatcher) ||
                    section.a(voidAirMatcher);

            if (hasAir)
            {
                if (collectAirBlocks(world, nmsChunk, startX, startZ, airBlocks, section, sectionMinY)) return airBlocks;
            }
        }

        return airBlocks;
    }

    // Returns true once the section lies above the heightmap, which stops the scan
    private boolean collectAirBlocks(World world, Chunk nmsChunk, int startX, int startZ, List<org.bukkit.block.Block> airBlocks, ChunkSection section, int sectionMinY)
    {
        for (int x = startX; x < startX + 16; x++)
        {
            for (int z = startZ; z < startZ + 16; z++)
            {
                for (int y = sectionMinY; y < sectionMinY + 16; y++)
                {
                    // The heightmap is read at the chunk's corner column (startX, startZ) for
                    // every cell, so one height governs the whole section.
                    int heightmap = nmsChunk.a(HeightMap.Type.b, startX, startZ);
                    if (sectionMinY > heightmap)
                    {
                        return true;
                    }
                    // Cells above that height are skipped while the loops carry on.
                    if (y > heightmap)
                    {
                        continue;
                    }

                    // Section-local coordinates come from masking with 15, e.g. x = 50 gives 2.
                    Block blockState = section.a(x & 15, y & 15, z & 15).b();
                    if (blockState == caveAirBlock || blockState == airBlock || blockState == voidAirBlock)
                    {
                        airBlocks.add(new Location(world, x, y, z).getBlock());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the location of every cell whose Block is in sensitiveBlocks, skipping sections
     * where none of the six matchers finds a state; unlike findBlocks there is no Y range or
     * heightmap cut-off.
     */
    @Override
    public List<Location> findHiddenBlocks(org.bukkit.Chunk bukkitChunk)
    {
        World world = bukkitChunk.getWorld();
        Chunk nmsChunk = toNmsChunk(bukkitChunk);
        ChunkSection[] sections = nmsChunk.d();

        int startX = bukkitChunk.getX() << 4;
        int startZ = bukkitChunk.getZ() << 4;

        List<Location> airBlocks = new ArrayList<>();

        for (int i = 0; i < sections.length; i++)
        {
            ChunkSection section = sections[i];
            if (section == null || section.c()) continue;

            int sectionMinY = nmsChunk.r.g(i) << 4;
            boolean hasDecoration = false;
            for (Predicate<IBlockData> matcher : sensitiveMatchers)
            {
                if (section.a(matcher))
                {
                    hasDecoration = true;
                    break;
                }
            }

            if (!hasDecoration) continue;

            for (int x = startX; x < startX + 16; x++)
            {
                for (int z = startZ; z < startZ + 16; z++)
                {
                    for (int y = sectionMinY; y < sectionMinY + 16; y++)
                    {
                        Block nmsBlockState = section.a(x & 15, y & 15, z & 15).b();

                        if (sensitiveBlocks.contains(nmsBlockState))
                        {
                            airBlocks.add(new Location(world, x, y, z));
                        }
                    }
                }
            }
        }

        return airBlocks;
    }

    /**
     * Scans only the single column at the location's block X and Z, through every section of its
     * chunk, returning each Y that holds a note block.
     */
    @Override
    public List<Location> findNoteBlocks(Location location)
    {
        org.bukkit.Chunk chunk = location.getChunk();
        World world = chunk.getWorld();
        Chunk nmsChunk = toNmsChunk(chunk);
        ChunkSection[] sections = nmsChunk.d();
        int startX = location.getBlockX();
        int startZ = location.getBlockZ();
        List<Location> airBlocks = new ArrayList<>();

        for (int i = 0; i < sections.length; i++)
        {
            ChunkSection section = sections[i];
            if (section == null || section.c()) continue;
            int sectionMinY = nmsChunk.r.g(i) << 4;
            if (section.a(noteBlockMatcher))
            {
                for (int y = sectionMinY; y < sectionMinY + 16; y++)
                {
                    // The same masked column is read in each section; e.g. block X -3 gives local
                    // 13.
                    Block nmsBlockState = section.a(startX & 15, y & 15, startZ & 15).b();
                    if (nmsBlockState == noteBlock)
                    {
                        airBlocks.add(new Location(world, startX, y, startZ));
                    }
                }
            }
        }

        return airBlocks;
    }

    @Override
    @Nullable
    public Object biomeKey(org.bukkit.block.Block block)
    {
        Location location = block.getLocation();
        World world = location.getWorld();
        // Returns null when the location has no world or when the Optional from e() is empty.
        if (world == null)
        {
            return null;
        }

        int blockX = location.getBlockX();
        int blockY = location.getBlockY();
        int blockZ = location.getBlockZ();

        // Convert block coordinates to biome coordinates (blocks are in 4x4x4 regions for biomes)
        Optional<ResourceKey<BiomeBase>> key = ((net.minecraft.world.level.World) ((CraftWorld) world).getHandle())
                .getNoiseBiome(
                        blockX >> 2,
                        blockY >> 2,
                        blockZ >> 2
                ).e();

        if (key.isEmpty()) return null;

        return key.get().a();
    }

    @Override
    public Object toMinecraftKey(NamespacedKey key)
    {
        // Builds the server key from the namespace and key parts, returned as Object to match the
        // BlockScanner signature.
        return MinecraftKey.a(key.getNamespace(), key.getKey());
    }


}
