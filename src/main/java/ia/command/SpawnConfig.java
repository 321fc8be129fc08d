package ia.command;

import java.util.HashSet;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.jetbrains.annotations.NotNull;

/**
 * Settings shared by the world-generation features: which block, how many, at which heights, with
 * which chance, in which worlds, biomes and on which bottom blocks.
 */
public abstract class SpawnConfig<T extends SpawnConfig<T>>
{
    public final String featureName;
    public final String configFilePath;
    public final List<String> allowedWorlds;
    public final PlaceableBlock item;
    public final int amount;
    public final int maxHeight;
    public final int minHeight;
    /**
     * A percentage; -1 means always.
     */
    public final double chance;
    public boolean allowOnSpecialBlocks;
    /**
     * An empty set allows any material or biome.
     */
    protected final HashSet<Material> allowedMaterials = new HashSet<>();
    protected final HashSet<Object> allowedBiomes = new HashSet<>();

    public SpawnConfig(String featureName, String configFilePath, @NotNull List<String> allowedWorlds, PlaceableBlock item, int amount, int maxHeight, int minHeight, double chance)
    {
        this.featureName = featureName;
        this.configFilePath = configFilePath;
        this.allowedWorlds = allowedWorlds;
        this.item = item;
        this.amount = amount;
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.chance = chance;
    }

    public abstract void addToWorld(World world, T config);

    /**
     * An empty list allows every world.
     */
    public boolean isWorldAllowed(World world)
    {
        return allowedWorlds.isEmpty() || allowedWorlds.contains(world.getName());
    }

    public void addAllowedMaterial(Material material)
    {
        allowedMaterials.add(material);
    }

    public boolean isMaterialAllowed(Material material)
    {
        return allowedMaterials.isEmpty() || allowedMaterials.contains(material);
    }

    /**
     * Adds a vanilla biome name or a namespace:biome datapack key. False when it is neither.
     */
    public boolean registerAllowedBlock(String biome)
    {
        NamespacedKey key = ScannerFacade.parseKey(biome);
        if (key == null)
            return false;
        allowedBiomes.add(ScannerFacade.getInstance().toMinecraftKey(key));
        return true;
    }

    /**
     * Whether the block's biome is allowed.
     */
    public boolean canSpawnAt(Block block)
    {
        return allowedBiomes.isEmpty() || allowedBiomes.contains(ScannerFacade.getInstance().biomeKey(block));
    }

    public void spawnAt(Block block)
    {
        item.place(null, block, true, false, true, false);
    }
}
