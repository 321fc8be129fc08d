package ia.command;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.plugin.Plugin;

/**
 * Pours and picks up custom liquids: the water a liquid bucket pours takes the liquid's id and
 * colored biome, and filling a bucket from it gives back that liquid's bucket.
 */
public class LiquidListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;

    public LiquidListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBucketEmpty(PlayerBucketEmptyEvent event)
    {
        // The event's item stack is what the hand holds after pouring (an empty bucket); the poured one is still held.
        CustomItem bucket = core.getCustomItemOrNull(event.getPlayer().getInventory().getItemInMainHand());
        if (bucket == null)
            return;
        // liquidBuckets holds liquid id -> bucket id.
        for (Map.Entry<String, String> entry : core.liquidBuckets.entrySet())
        {
            if (entry.getValue().equals(bucket.getNamespacedID()))
            {
                pour(core, event.getBlock(), entry.getKey());
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBucketFill(PlayerBucketFillEvent event)
    {
        Block block = event.getBlockClicked();
        BlockDataStore store = core.getBlockData(block);
        String liquidId = store.getFlaggedBlockName(block);
        if (liquidId == null)
            return;
        store.removeBlock(block);
        CustomItem bucket = core.getItem(core.liquidBuckets.get(liquidId));
        if (bucket != null)
            event.setItemStack(bucket.clone());
    }

    /**
     * Marks the block as the liquid and gives it the liquid's biome, so its water shows the color.
     */
    static void pour(Core core, Block block, String liquidId)
    {
        ColoredEntry liquid = core.liquids.get(liquidId);
        if (liquid == null)
            return;
        core.getBlockData(block).setBlockNameAndFlag(block, liquidId);
        BiomeDatapacks.getAdapter().setBiome(block, liquid.getNamespace(), liquid.getId());
    }
}
