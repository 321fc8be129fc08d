/*
 * Loads surface decorators from the surface_decorators section of a config and attaches each one
 * to the per-world SurfaceDecorator of every allowed loaded world. loadFromConfig checks the
 * block, builds the entry, drops it on any unknown biome, adds its bottom_blocks materials and
 * stores it in the static surfaceDecorators map. It then calls addToWorld for every currently
 * loaded world, and addToWorld reuses or creates that world's SurfaceDecorator and registers the
 * entry there.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;

public class SurfaceDecorator2 extends SpawnConfig<SurfaceDecorator2> {
    /**
     * Loaded decorators keyed by config key; a duplicate key replaces the earlier value.
     */
    public static HashMap<String, SurfaceDecorator2> surfaceDecorators = new HashMap<>();


    /**
     * Protected, and it only forwards its arguments to SpawnConfig.
     */
    protected SurfaceDecorator2(
            String featureName,
            String configFilePath,
            @NotNull List<String> allowedWorlds,
            PlaceableBlock decoratorBlock,
            int spawnAttampts,
            int maxHeight,
            int minHeight,
            double chance
    ) {
        super(featureName, configFilePath, allowedWorlds, decoratorBlock, spawnAttampts, maxHeight, minHeight, chance);
    }

    @Override
    public void addToWorld(World bukkitWorld, SurfaceDecorator2 surfaceDecorator) {
        if (!surfaceDecorator.isWorldAllowed(bukkitWorld)) {
            return;
        }

        // The first SurfaceDecorator whose world matches is reused; otherwise a new one is
        // appended to the static list, so later entries for the same world share it.
        final SurfaceDecorator worldSurfaceDecorator = SurfaceDecorator.instances.stream()
                .filter(wt -> bukkitWorld.equals(wt.getWorld()))
                .findFirst()
                .orElseGet(() -> {
                    SurfaceDecorator e = new SurfaceDecorator(bukkitWorld);
                    SurfaceDecorator.instances.add(e);
                    return e;
                });
        // The entry is registered first, and generateFeatures is then called on every addition,
        // not only the first.
        worldSurfaceDecorator.register(surfaceDecorator);
        worldSurfaceDecorator.generateFeatures();
    }

    public static void loadFromConfig(ConfigAccessor cfg) {
        final Core plugin = Core.getInstance();
        final String namespace = cfg.getString("info.namespace");

        List<String> features = cfg.getChildKeys("surface_decorators");
        // Only a missing section stops here; an empty section simply runs no iterations.
        if (features == null) {
            if (Main.config.getBoolean("debug.surface-decorators.log-loading-no-populators")) {
                ConsoleLog.info(ChatColor.YELLOW + "    No surface_decorators found in file " + cfg.getFileName());
            }
            return;
        }

        NEXT_FEATURE:
        for (String key : features) {
            ConfigurationSection feature = cfg.getConfigSection("surface_decorators." + key);
            assert feature != null;
            if (!feature.getBoolean("enabled", true)) {
                if (Main.config.getBoolean("debug.surface-decorators.log-loading-disabled")) {
                    ConsoleLog.info("    Ignored disabled surface decorator: " + key + ", namespace: " + namespace);
                }
                continue;
            }

            // Missing numeric keys read as 0 through getInt and getDouble.
            final int minHeight = feature.getInt("min_height");
            final int maxHeight = feature.getInt("max_height");
            final int amount = feature.getInt("amount");
            final double chance = feature.getDouble("chance");

            final String placeableBlockId = feature.getString("block");
            final PlaceableBlock placeableBlock = plugin.getCustomBlock(placeableBlockId);
            if (placeableBlock == null) {
                ConsoleLog.warn("&cSurface decorator &6" + key + " &cfailed to load. Unknown block &6" + feature.getString("block") + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            SurfaceDecorator2 treePopulator;
            // An IllegalArgumentException during construction is logged with its message and the
            // file path, and only this entry is skipped.
            try {
                treePopulator = new SurfaceDecorator2(
                        key,
                        cfg.getFilePath(),
                        feature.getStringList("worlds"),
                        placeableBlock,
                        amount,
                        maxHeight,
                        minHeight,
                        chance
                );
            } catch (IllegalArgumentException ex) {
                ConsoleLog.warn("&cSurface decorator &6" + key + " &cfailed to load. " + ex.getMessage() + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            if (feature.contains("biomes")) {
                for (String entry : feature.getStringList("biomes")) {
                    // A single unknown biome abandons the entry before it is stored or attached
                    // anywhere.
                    if (!treePopulator.registerAllowedBlock(entry)) {
                        ConsoleLog.warn("&cSurface decorator &6'" + key + "' &cfailed to load. Unknown biome &6'" + entry + "'&c. &6File: " + cfg.getFilePath());
                        continue NEXT_FEATURE;
                    }
                }
            }

            if (feature.contains("bottom_blocks")) {
                for (String blockString : feature.getStringList("bottom_blocks")) {
                    // Upper-casing lets lower-case names such as grass_block match; names that
                    // still fail to parse are ignored without a warning.
                    final Material material = EnumParser.parseEnumOr(blockString.toUpperCase(), Material.class, null);
                    if (material == null) {
                        continue;
                    }
                    treePopulator.addAllowedMaterial(material);
                }
            }

            surfaceDecorators.put(key, treePopulator);
            Bukkit.getWorlds().forEach(worldx -> treePopulator.addToWorld(worldx, treePopulator));
        }
    }
}
