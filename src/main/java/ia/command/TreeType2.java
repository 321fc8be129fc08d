/*
 * Defines custom trees whose generated logs and leaves are swapped for custom blocks, loaded from
 * the trees_populators section of a config. loadFromConfig validates the log and leaves items,
 * picks the vanilla tree shape, builds the entry and records its leaves in the core's treeLeaves
 * collection. It then applies the biome and bottom_blocks filters, stores the entry in
 * treePopulators and attaches it to each allowed world's TreePopulator. tryGrowTree checks the
 * ground below the target block, then passes the location, tree type and blockSetter to the shared
 * tree generator.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;

public class TreeType2 extends SpawnConfig<TreeType2> {
    public static HashMap<String, TreeType2> treePopulators = new HashMap<>();

    public final int iterations;
    /**
     * Also passed to SpawnConfig as the entry's block, besides serving as the log replacement.
     */
    public final PlaceableBlock logBlock;
    public final PlaceableBlock leavesBlock;
    public final org.bukkit.TreeType treeType;
    /**
     * Callback handed to the tree generator; it receives a target location and the vanilla block
     * data for that location.
     */
    private final BlockDataSetter blockSetter;


    public TreeType2(
            String featureName,
            String configFilePath,
            @NotNull List<String> allowedWorlds,
            int attempts,
            int maxHeight,
            int minHeight,
            int iterations,
            double chance,
            PlaceableBlock logBlock,
            PlaceableBlock leavesBlock,
            org.bukkit.TreeType treeType) {
        super(featureName, configFilePath, allowedWorlds, logBlock, attempts, maxHeight, minHeight, chance);
        this.iterations = iterations;
        this.logBlock = logBlock;
        this.leavesBlock = leavesBlock;
        this.treeType = treeType;
        // The check runs after the fields are set. With the loader's defaults of 5 and 100, an
        // entry without heights passes, while min_height 120 with no max_height (so 100) is
        // rejected.
        if (minHeight >= maxHeight) {
            throw new IllegalArgumentException("min_height must be less than max_height");
        }

        // Replaces vanilla leaves and logs of the generated tree with the custom blocks
        this.blockSetter = (location, blockData) -> {
            try {
                // Leaf materials are tested before logs; anything else is written as the vanilla
                // data with physics off.
                if (EmptySlots.isLeaves(blockData.getMaterial())) {
                    leavesBlock.place(null, location, true, false, true, false);
                } else if (EmptySlots.isLog(blockData.getMaterial())) {
                    logBlock.place(null, location, true, false, true, false);
                } else {
                    location.setBlockData(blockData, false);
                }
            } catch (Exception ex) {
                ConsoleLog.error("Error while setting block " + (location == null ? "" : location));
                ex.printStackTrace();
                Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());
            }
            // Returns true on every path, including after a failure.
            return true;
        };
    }

    public boolean growTree(Block block) {
        return tryGrowTree(block, true);
    }

    public boolean tryGrowTree(Block block, boolean leftClick) {
        // Only the block directly below the target block is tested against isMaterialAllowed; the
        // target block itself is not checked.
        final Material type = block.getRelative(BlockFace.DOWN).getType();
        if (!isMaterialAllowed(type)) {
            return false;
        }

        try {
            // The generator's own result is returned, and leftClick is passed through unchanged.
            return TreeGeneratorHolder.getGenerator().generateTree(block.getLocation(), this.treeType, this.blockSetter, leftClick);
        } catch (Throwable ex) {
            ConsoleLog.error("Custom tree '" + this.featureName + "' failed to spawn at " + ItemDropper.formatLocation(block.getLocation()), ex);
            return true;
        }
    }

    public static void loadFromConfig(ConfigAccessor cfg) {
        List<String> features = cfg.getChildKeys("trees_populators");
        // The core and the namespace are only fetched once the section is known to exist.
        if (features == null) {
            if (Main.config.getBoolean("debug.trees-populators.log-loading-no-populators")) {
                ConsoleLog.info(ChatColor.YELLOW + "    No trees_populators found in file " + cfg.getFileName());
            }
            return;
        }

        final Core plugin = Core.getInstance();
        final String namespace = cfg.getString("info.namespace");
        NEXT_FEATURE:
        for (String key : features) {
            ConfigurationSection feature = cfg.getConfigSection("trees_populators." + key);
            assert feature != null;
            if (!feature.getBoolean("enabled", true)) {
                if (Main.config.getBoolean("debug.trees-populators.log-loading-disabled")) {
                    //noinspection StringConcatenationArgumentToLogCall
                    ConsoleLog.info("    Ignored disabled trees populator: " + key + ", namespace: " + namespace);
                }
                continue;
            }

            final String logFeatureName = feature.getString("log");
            final CustomItem logItem = plugin.getItem(logFeatureName);
            // Both log and leaves go through the same two checks: the id must resolve to an item,
            // and that item must be a placeable custom block, because both are cast to
            // PlaceableBlock below.
            if (logItem == null) {
                ConsoleLog.warn("&cTree populator &6" + key + " &cfailed to load. Missing 'log'&c. &6File: " + cfg.getFilePath());
                continue;
            }
            if (!PlaceableBlock.isPlaceableBlock(logItem)) {
                ConsoleLog.warn("&cTree populator &6" + key + " &cfailed to load. Attribute 'log' is not a custom block '" + logFeatureName + "'&c. &6File: " + cfg.getFilePath());
                continue;
            }

            final String leavesFeatureName = feature.getString("leaves");
            final CustomItem leavesItem = plugin.getItem(leavesFeatureName);
            if (leavesItem == null) {
                ConsoleLog.warn("&cTree populator &6" + key + " &cfailed to load. Missing 'leaves'&c. &6File: " + cfg.getFilePath());
                continue;
            }
            if (!PlaceableBlock.isPlaceableBlock(leavesItem)) {
                ConsoleLog.warn("&cTree populator &6" + key + " &cfailed to load. Attribute 'leaves' is not a custom block '" + leavesFeatureName + "'&c. &6File: " + cfg.getFilePath());
                continue;
            }

            // A missing tree_type means TREE, and an unknown value also falls back to TREE instead
            // of failing the entry.
            final org.bukkit.TreeType treeType = EnumParser.parseEnumOr(feature.getString("tree_type", "TREE"), org.bukkit.TreeType.class, org.bukkit.TreeType.TREE);

            TreeType2 treePopulator;
            try {
                // max_height defaults to 100 and min_height to 5; amount, iterations and chance
                // read as 0 when missing.
                treePopulator = new TreeType2(
                        key,
                        cfg.getFilePath(),
                        feature.getStringList("worlds"),
                        feature.getInt("amount"),
                        feature.getInt("max_height", 100),
                        feature.getInt("min_height", 5),
                        feature.getInt("iterations"),
                        feature.getDouble("chance"),
                        (PlaceableBlock) logItem,
                        (PlaceableBlock) leavesItem,
                        treeType
                );
            } catch (IllegalArgumentException ex) {
                ConsoleLog.warn("&cTree populator &6" + key + " &cfailed to load. " + ex.getMessage() + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            // The leaves block is added to the core's treeLeaves collection once construction
            // succeeds.
            Core.getInstance().treeLeaves.add((PlaceableBlock) leavesItem);

            if (feature.contains("biomes")) {
                for (String entry : feature.getStringList("biomes")) {
                    // One unknown biome abandons the entry before it is stored or attached to a
                    // world.
                    if (!treePopulator.registerAllowedBlock(entry)) {
                        ConsoleLog.warn("&cTree populator &6'" + key + "' &cfailed to load. Unknown biome &6'" + entry + "'&c. &6File: " + cfg.getFilePath());
                        continue NEXT_FEATURE;
                    }
                }
            }

            if (feature.contains("bottom_blocks")) {
                for (String blockString : feature.getStringList("bottom_blocks")) {
                    // bottom_blocks names are upper-cased, and a name is skipped silently when no
                    // Material matches it.
                    final Material material = EnumParser.parseEnumOr(blockString.toUpperCase(), Material.class, null);
                    if (material == null) {
                        continue;
                    }
                    treePopulator.addAllowedMaterial(material);
                }
            }

            treePopulators.put(key, treePopulator);
            // Only worlds loaded now are visited; addToWorld skips those the entry does not allow.
            Bukkit.getWorlds().forEach(worldx -> treePopulator.addToWorld(worldx, treePopulator));
        }
    }

    @Override
    public void addToWorld(World bukkitWorld, TreeType2 customPopulator) {
        if (!customPopulator.isWorldAllowed(bukkitWorld)) {
            return;
        }

        // TreePopulator.instances holds one populator per world; the first match is reused,
        // otherwise a new one is created and appended, and then the entry is registered and
        // generateFeatures is called.
        final TreePopulator worldTreePopulator = TreePopulator.instances.stream()
                .filter(wt -> bukkitWorld.equals(wt.getWorld()))
                .findFirst()
                .orElseGet(() -> {
                    TreePopulator e = new TreePopulator(bukkitWorld);
                    TreePopulator.instances.add(e);
                    return e;
                });
        worldTreePopulator.register(customPopulator);
        worldTreePopulator.generateFeatures();
    }
}
