package ia.command;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * A seed item that plants a crop block; the grown crop drops its results, the young one its seed.
 */
public class CropBehaviour extends CustomItem
{
    /**
     * Every block type some registered seed grows into.
     */
    static final Set<Material> cropBlocks = EnumSet.noneOf(Material.class);

    final Material cropBlock;
    final List<Drop> drops = new ArrayList<>();

    public CropBehaviour(boolean isTemplate, ConfigAccessor config, String namespace, String id, Material material, Material cropBlock)
    {
        super(isTemplate, config, namespace, id, material);
        this.cropBlock = cropBlock;
        this.cropKey = getNamespacedID();
        if (cropBlock != null)
            cropBlocks.add(cropBlock);
    }

    public static boolean isCropBlock(Block block)
    {
        return cropBlocks.contains(block.getType());
    }

    public void addDrop(Drop drop)
    {
        drops.add(drop);
    }

    public List<Drop> getDrops()
    {
        return drops;
    }

    public ItemStack getSeedItem()
    {
        return this.clone();
    }

    public void onPlace(Block block)
    {
        if (cropBlock != null && block.getType() != cropBlock)
            block.setType(cropBlock);
    }

    public void harvest(Location location)
    {
        harvestWithTool(null, location);
    }

    /**
     * Each drop rolls its chance; the tool only adds its fortune to the amount.
     */
    public void harvestWithTool(ItemStack tool, Location location)
    {
        for (Drop drop : drops)
        {
            if (drop.getItemStack() != null && drop.rollChance())
                ItemDropper.drop(location, drop.generateItemStack(tool, true));
        }
    }
}
