/*
 * Keeps one lazily created holder of the BiomeAdapter that ConstructorFinder supplies and hands it
 * out through getAdapter. createColoredBiome writes datapack files for a biome with chosen water,
 * foliage and grass colours into the first loaded world. getBiomeOrNull and getBiomeOr wrap
 * Block.getBiome so a failing read gives null or a fallback. The datapack writer and the biome
 * helpers share no state with the adapter holder.
 */
package ia.command;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Handles datapack creation and biomes
 */
@Deprecated
public final class BiomeDatapacks {

    /**
     * Resolved once per holder through ConstructorFinder, so every caller of getAdapter shares the
     * same adapter.
     */
    final BiomeAdapter<?> adapter;

    /**
     * Set on the first getInstance call and reused by every later call.
     */
    static BiomeDatapacks instance;

    BiomeDatapacks() {
        this.adapter = ConstructorFinder.getImplementation(BiomeAdapter.class);
    }

    private static BiomeDatapacks getInstance() {
        if (instance == null) {
            instance = new BiomeDatapacks();
        }
        return instance;
    }

    public static BiomeAdapter<?> getAdapter() {
        return getInstance().adapter;
    }

    /**
     * Create and save a datapack for a colored biome
     *
     * @param namespace
     *                       The biome namespace
     * @param biome
     *                       The biome name
     * @param waterColor
     *                       The biome water color
     * @param foliageColor
     *                       The biome foliage color
     * @param grassColor
     *                       The biome grass color
     */
    public static void createColoredBiome(String namespace, String biome, int waterColor, int foliageColor, int grassColor) {
        // The pack always goes under the first world in the server's list; with no worlds loaded,
        // get(0) throws IndexOutOfBoundsException.
        World world = Bukkit.getServer().getWorlds().get(0);
        // For namespace foo and biome red the biome file ends up at
        // datapacks/ia_foo/data/foo/worldgen/biome/red.json under that world's folder, with the
        // pack root at datapacks/ia_foo.
        File biomeFolder = new File(world.getWorldFolder(), "datapacks/ia_" + namespace + "/data/" + namespace + "/worldgen/biome".replace("/", File.separator));
        File packFolder = new File(world.getWorldFolder(), ("datapacks/ia_" + namespace + "/").replace("/", File.separator));

        // pack.mcmeta is written only when the biome folder had to be created, so a second biome
        // in the same namespace reuses the existing pack file.
        if (!biomeFolder.exists()) {
            biomeFolder.mkdirs();
            String mcmetaContent = "{\n" +
                    "  \"pack\": {\n" +
                    "    \"pack_format\": 6,\n" +
                    "    \"description\": \"ItemsAdder - colored fluids\"\n" +
                    "  }\n" +
                    "}";

            // write the mcmeta file:
            try {
                FileUtils.write(new File(packFolder, "pack.mcmeta"), mcmetaContent);
            } catch (IOException e) {
                // A failed write is logged and the method still goes on to write the biome file.
                ConsoleLog.warn("Failed to write pack.mcmeta of " + namespace + " datapack");
                e.printStackTrace();
            }
        }

        // create colored biome:
        String biomeContent = "{\n" +
                "  \"surface_builder\": \"minecraft:grass\",\n" +
                "  \"depth\": 0.125,\n" +
                "  \"scale\": 0.05,\n" +
                "  \"temperature\": 0.8,\n" +
                "  \"downfall\": 0.4,\n" +
                "  \"has_precipitation\": true,\n" +
                "  \"category\": \"plains\",\n" +
                "  \"effects\": {\n" +
                "    \"sky_color\": 7907327,\n" +
                "    \"fog_color\": 12638463,\n" +
                "    \"water_color\": 4159204,\n" +
                "    \"water_fog_color\": 329011,\n" +
                "    \"foliage_color\": 7842607,\n" +
                "    \"grass_color\": 9551193\n" +
                "  },\n" +
                "  \"starts\": [],\n" +
                "  \"spawners\": {},\n" +
                "  \"spawn_costs\": {},\n" +
                "  \"carvers\": {},\n" +
                "  \"features\": []\n" +
                "}";

        // The template is parsed to a JsonObject so chosen colours can overwrite its effects
        // values one by one.
        JsonObject json = Core.gson.fromJson(biomeContent, JsonObject.class);
        // -1 keeps the template colour; any other water colour is written to both water_color and
        // water_fog_color.
        if (waterColor != -1) {
            // replace water_color:
            json.getAsJsonObject("effects").addProperty("water_color", waterColor);
        }
        if (waterColor != -1) {
            // replace water fog color:
            json.getAsJsonObject("effects").addProperty("water_fog_color", waterColor);
        }
        if (foliageColor != -1) {
            // replace foliage color:
            json.getAsJsonObject("effects").addProperty("foliage_color", foliageColor);
        }
        if (grassColor != -1) {
            // replace grass color:
            json.getAsJsonObject("effects").addProperty("grass_color", grassColor);
        }


        // write the biome file:
        File biomeFile = new File(biomeFolder, biome + ".json");
        try {
            // FileUtils.write replaces any existing file, so a repeat call with the same namespace
            // and biome rewrites it with the new colours.
            FileUtils.write(biomeFile, Core.gson.toJson(json));
        } catch (IOException e) {
            ConsoleLog.warn("Failed to write datapack for: " + namespace + ":" + biome);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing; calling it only loads the class.
     */
    public static void init() {
    }

    @Nullable
    public static Biome getBiomeOrNull(Block block) {
        // A NullPointerException from getBiome becomes null; other exceptions still propagate.
        try {
            return block.getBiome();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * A block whose getBiome throws NullPointerException yields fallback instead.
     */
    public static Biome getBiomeOr(Block block, Biome fallback) {
        Biome biome = getBiomeOrNull(block);
        if (biome == null) {
            return fallback;
        } else {
            return biome;
        }
    }
}
