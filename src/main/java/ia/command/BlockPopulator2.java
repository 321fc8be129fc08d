/*
 * Loads custom-block vein populators from a config and attaches each one to the per-world
 * WorldBlockPopulator of every allowed loaded world. loadFromConfig reads each entry under
 * blocks_populators, or under worlds_populators when the first section is absent or empty. It
 * validates the block, the heights and the biomes, fills the replaceable-material set, stores the
 * result in the static populators map and calls addToWorld for every world. addToWorld reuses or
 * creates the world's WorldBlockPopulator, registers the entry there and hooks it into the world's
 * populator list; during population, isReplaceable filters the blocks a vein may overwrite.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;

public class BlockPopulator2 extends SpawnConfig<BlockPopulator2> {
    /**
     * Every successfully loaded populator, keyed by its config key; a later entry with the same
     * key replaces the earlier map value.
     */
    public static HashMap<String, BlockPopulator2> populators = new HashMap<>();

    // attempts = how many blocks to try to place in each vein (random)
    // chance = chance to spawn the vein in the chunk (if -1, always spawns)
    // maxHeight = maximum Y to spawn the block
    // minHeight = minimum Y to spawn the block
    public final int veinsPerChunk;
    /**
     * Materials a vein may overwrite; while this set is empty, isReplaceable accepts any block.
     */
    public final HashSet<Material> replaceableBlocks;


    public BlockPopulator2(
            String featureName,
            String configFilePath,
            @NotNull List<String> allowedWorlds,
            PlaceableBlock customBlock,
            int attempts,
            int maxHeight,
            int minHeight,
            int iterations,
            double chance) {
        super(featureName, configFilePath, allowedWorlds, customBlock, attempts, maxHeight, minHeight, chance);
        this.veinsPerChunk = iterations;
        this.replaceableBlocks = new HashSet<>();
        // The check runs after super and rejects equal values too, so min 0 with max 0 (both keys
        // missing) fails and loadFromConfig logs and skips the entry.
        if (minHeight >= maxHeight) {
            throw new IllegalArgumentException("min_height must be less than max_height");
        }
    }

    public void addReplaceableBlock(Material material) {
        replaceableBlocks.add(material);
    }

    public boolean isReplaceable(Block block) {
        if (replaceableBlocks.isEmpty()) {
            return true;
        }
        return replaceableBlocks.contains(block.getType());
    }

    public static void loadFromConfig(ConfigAccessor cfg) {
        final Core plugin = Core.getInstance();
        final String namespace = cfg.getString("info.namespace");

        List<String> features = cfg.getChildKeys("blocks_populators");
        // The older worlds_populators section is only read when blocks_populators yields nothing,
        // so a file with both sections uses only blocks_populators.
        if (features == null || features.isEmpty()) {
            features = cfg.getChildKeys("worlds_populators");
        }
        if (features == null) {
            if (Main.config.getBoolean("debug.blocks-populators.log-loading-no-populators")) {
                ConsoleLog.info(ChatColor.YELLOW + "    No blocks_populators found in file " + cfg.getFileName());
            }
            return;
        }

        NEXT_FEATURE:
        for (String key : features) {
            ConfigurationSection feature = cfg.getConfigSection("blocks_populators." + key);
            if (feature == null) {
                feature = cfg.getConfigSection("worlds_populators." + key);
            }
            assert feature != null;
            if (!feature.getBoolean("enabled", true)) {
                if (Main.config.getBoolean("debug.blocks-populators.log-loading-disabled")) {
                    //noinspection StringConcatenationArgumentToLogCall
                    ConsoleLog.info("    Ignored disabled world populator: " + key + ", namespace: " + namespace);
                }
                continue;
            }

            final int minHeight = feature.getInt("min_height");
            final int maxHeight = feature.getInt("max_height");
            // Each newer key falls back to its older name: vein_blocks to amount, chunk_chance to
            // chance (read as an int), chunk_veins to iterations; a key missing under both names
            // gives 0.
            final int vein_blocks = feature.getInt("vein_blocks", feature.getInt("amount"));
            final double chunk_chance = feature.getDouble("chunk_chance", feature.getInt("chance"));
            final int chunk_veins = feature.getInt("chunk_veins", feature.getInt("iterations"));
            final String featureName = feature.getString("block");
            final PlaceableBlock customBlock = plugin.getCustomBlock(featureName);
            if (customBlock == null) {
                ConsoleLog.warn("&cWorld populator &6" + key + " &cfailed to load. Unknown block &6" + feature.getString("block") + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            BlockPopulator2 worldBlockPopulator;
            // A failed height check is reported with the file path and skips only this entry.
            try {
                worldBlockPopulator = new BlockPopulator2(
                        key,
                        cfg.getFilePath(),
                        feature.getStringList("worlds"),
                        customBlock,
                        vein_blocks,
                        maxHeight,
                        minHeight,
                        chunk_veins,
                        chunk_chance
                );
            } catch (IllegalArgumentException ex) {
                ConsoleLog.warn("&cWorld populator &6" + key + " &cfailed to load. " + ex.getMessage() + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            if (feature.contains("replaceable_blocks")) {
                for (String materialName : feature.getStringList("replaceable_blocks")) {
                    // Names that isMaterialName rejects are dropped without a warning; accepted
                    // names are upper-cased so valueOf matches the Material constant, e.g. stone
                    // becomes STONE.
                    if (!EmptySlots.isMaterialName(materialName)) {
                        continue;
                    }
                    worldBlockPopulator.addReplaceableBlock(Material.valueOf(materialName.toUpperCase()));
                }
            }

            if (feature.contains("biomes")) {
                for (String entry : feature.getStringList("biomes")) {
                    // One unknown biome abandons the whole entry through the labelled continue,
                    // before the entry is stored or added to any world.
                    if (!worldBlockPopulator.registerAllowedBlock(entry)) {
                        ConsoleLog.warn("&cWorld populator &6'" + key + "' &cfailed to load. Unknown biome &6'" + entry + "'&c. &6File: " + cfg.getFilePath());
                        continue NEXT_FEATURE;
                    }
                }
            }
            populators.put(key, worldBlockPopulator);
            // Only worlds loaded at this moment get the populator here; addToWorld itself skips
            // any world the entry does not allow.
            Bukkit.getWorlds().forEach(worldx -> worldBlockPopulator.addToWorld(worldx, worldBlockPopulator));
        }
    }

    @Override
    public void addToWorld(World bukkitWorld, BlockPopulator2 customPopulator) {
        if (!customPopulator.isWorldAllowed(bukkitWorld)) {
            return;
        }

        // One WorldBlockPopulator per world is kept in its static list: the first matching one is
        // reused, otherwise a new one is created and appended.
        final WorldBlockPopulator worldPopulator = WorldBlockPopulator.worldPopulators.stream()
                .filter(wt -> bukkitWorld.equals(wt.getWorld()))
                .findFirst()
                .orElseGet(() -> {
                    WorldBlockPopulator e = new WorldBlockPopulator(bukkitWorld);
                    WorldBlockPopulator.worldPopulators.add(e);
                    return e;
                });
        // Registering first means the entry is already in the populator's list when the populator
        // is hooked into the world and starts receiving chunks.
        worldPopulator.register(customPopulator);
        worldPopulator.generateFeatures();
    }
}
