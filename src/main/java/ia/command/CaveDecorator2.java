/*
 * Loads cave decorators from the cave_decorators section of a config and attaches each one to the
 * per-world CaveDecorator of every allowed loaded world. loadFromConfig validates the block and
 * the position and builds the entry. It rejects the entry on any unknown biome, adds its
 * bottom_blocks materials, stores it in the static decorators map and calls addToWorld for each
 * world. isMaterialAllowed applies the material filter, with an exception for air when the
 * decorator hangs from the ceiling.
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

public class CaveDecorator2 extends SpawnConfig<CaveDecorator2> {
    public static HashMap<String, CaveDecorator2> decorators = new HashMap<>();
    /**
     * SURFACE or CEILING; CEILING also changes isMaterialAllowed so that air blocks pass.
     */
    public final DecoratorPosition position;

    public CaveDecorator2(
            String featureName,
            String configFilePath,
            @NotNull List<String> allowedWorlds,
            PlaceableBlock decoratorBlock,
            int spawnAttampts,
            int maxHeight,
            int minHeight,
            double chance,
            DecoratorPosition position
    ) {
        super(featureName, configFilePath, allowedWorlds, decoratorBlock, spawnAttampts, maxHeight, minHeight, chance);
        this.position = position;
    }

    public static void loadFromConfig(ConfigAccessor cfg) {
        final String namespace = cfg.getString("info.namespace");

        List<String> features = cfg.getChildKeys("cave_decorators");
        // Only a missing section returns early; an empty section just leaves the loop with nothing
        // to do.
        if (features == null) {
            if (Main.config.getBoolean("debug.cave-decorators.log-loading-no-populators")) {
                ConsoleLog.info(ChatColor.YELLOW + "    No cave_decorators found in file " + cfg.getFileName());
            }
            return;
        }

        NEXT_FEATURE:
        for (String key : features) {
            ConfigurationSection feature = cfg.getConfigSection("cave_decorators." + key);
            assert feature != null;
            if (!feature.getBoolean("enabled", true)) {
                if (Main.config.getBoolean("debug.cave-decorators.log-loading-disabled")) {
                    ConsoleLog.info("    Ignored disabled cave decorator: " + key + ", namespace: " + namespace);
                }
                continue;
            }

            // Missing numeric keys read as 0 through getInt and getDouble; this loader makes no
            // min/max ordering check itself.
            final int minHeight = feature.getInt("min_height");
            final int maxHeight = feature.getInt("max_height");
            final int amount = feature.getInt("amount");
            final double chance = feature.getDouble("chance");

            final String placeableBlockId = feature.getString("block");
            final PlaceableBlock placeableBlock = Core.getInstance().getCustomBlock(placeableBlockId);
            if (placeableBlock == null) {
                ConsoleLog.warn("&cCave decorator &6" + key + " &cfailed to load. Unknown block &6" + feature.getString("block") + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            // A missing or unrecognised position string yields the null default, which is reported
            // and skips the entry.
            final DecoratorPosition position = EnumParser.parseEnumOr(feature.getString("position"), DecoratorPosition.class, null);
            if (position == null) {
                ConsoleLog.warn("&cCave decorator &6" + key + " &cfailed to load. Unknown 'position' &6" + feature.getString("position") + "&c. &6File: " + cfg.getFilePath());
                continue;
            }

            final CaveDecorator2 decorator = new CaveDecorator2(
                    key,
                    cfg.getFilePath(),
                    feature.getStringList("worlds"),
                    placeableBlock,
                    amount,
                    maxHeight,
                    minHeight,
                    chance,
                    position
            );

            if (feature.contains("biomes")) {
                for (String entry : feature.getStringList("biomes")) {
                    // One unknown biome abandons the whole decorator before it is stored or added
                    // to any world.
                    if (!decorator.registerAllowedBlock(entry)) {
                        ConsoleLog.warn("&cCave decorator &6'" + key + "' &cfailed to load. Unknown biome &6'" + entry + "'&c. &6File: " + cfg.getFilePath());
                        continue NEXT_FEATURE;
                    }
                }
            }

            if (feature.contains("bottom_blocks")) {
                for (String blockString : feature.getStringList("bottom_blocks")) {
                    // Names are upper-cased before parsing; names that still match no Material are
                    // dropped silently.
                    final Material material = EnumParser.parseEnumOr(blockString.toUpperCase(), Material.class, null);
                    if (material == null) {
                        continue;
                    }
                    decorator.addAllowedMaterial(material);
                }
            }

            decorators.put(key, decorator);
            Bukkit.getWorlds().forEach(worldx -> decorator.addToWorld(worldx, decorator));
        }
    }

    @Override
    public boolean isMaterialAllowed(Material material) {
        // With no allowed materials, every material passes, including air for ceiling decorators.
        if (allowedMaterials.isEmpty()) {
            return true;
        }

        // Example: with allowedMaterials holding only STONE, a CEILING decorator accepts STONE,
        // AIR, CAVE_AIR and VOID_AIR but rejects DIRT, while a SURFACE decorator accepts only
        // STONE.
        if (position == DecoratorPosition.CEILING && (material == Material.AIR || material == Material.CAVE_AIR || material == Material.VOID_AIR)) {
            return true;
        }

        return allowedMaterials.contains(material);
    }

    @Override
    public void addToWorld(World bukkitWorld, CaveDecorator2 customDecoration) {
        if (!customDecoration.isWorldAllowed(bukkitWorld)) {
            return;
        }

        // One CaveDecorator per world lives in CaveDecorator.instances; the first match is reused,
        // otherwise a new one is created and appended, and then the entry is registered and
        // generateFeatures runs.
        final CaveDecorator worldDecorator = CaveDecorator.instances.stream()
                .filter(wt -> bukkitWorld.equals(wt.getWorld()))
                .findFirst()
                .orElseGet(() -> {
                    CaveDecorator e = new CaveDecorator(bukkitWorld);
                    CaveDecorator.instances.add(e);
                    return e;
                });
        worldDecorator.register(customDecoration);
        worldDecorator.generateFeatures();
    }
}
