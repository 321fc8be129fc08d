/*
 * Handles Paper's BlockDestroyEvent for custom crops. When a crop block has a stored crop
 * namespace that resolves to a CropBehaviour, the vanilla destroy is cancelled. The crop then
 * drops its harvest if fully grown, or a copy of its seed item otherwise, and the block's custom
 * flags are set through BlockDataStore.
 */
package ia.command;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class CropDestroyListener implements Listener
{
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onBlockDestroy(BlockDestroyEvent event)
    {
        Block block = event.getBlock();
        if ( CropBehaviour.isCropBlock(block) )
        {
            BlockDataStore data = Core.getInstance().getBlockData(block);
            String namespace = data.getCrop( block );
            if (namespace == null)
                return;

            CropBehaviour behaviour = Core.getInstance().getItemAs(CropBehaviour.class, namespace);
            if (behaviour == null)
                return;

            // Cancelled only once both the namespace and the behaviour are known; any other crop
            // block is left to vanilla handling.
            event.setCancelled( true );

            if ( BlockHelper.isFullyGrown(block) )
                behaviour.harvest( block.getLocation() );
            else
            {
                ItemStack drop = behaviour.getSeedItem();
                ItemDropper.drop( block.getLocation(), drop.clone() );
            }

            data.setCustomBlockFlags(block, true, true);
        }
    }
}
