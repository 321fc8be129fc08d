/*
 * Each handler resolves a block to its crop namespace through core.getBlockData(block).getCrop and
 * looks that namespace up as a CropBehaviour. It then drops the behaviour's harvest for a fully
 * grown crop, or its seed item otherwise, and updates or removes the stored block data. Crop
 * blocks with no stored namespace are returned from without changes. The constructor registers
 * this listener with EventBus and, on Paper, also registers CropDestroyListener.
 */
package ia.command;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Keeps custom crops stored in BlockDataStore in step with placing, breaking, water, trampling, berry
 * picking, contact damage and pistons.
 */
public class CropListener implements Lifecycle
{
    final Plugin plugin;
    final Core core;
    public CropListener(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);

        if ( ServerFlags.isPaper )
        {
            // Any Throwable from registering the Paper listener is caught, so a problem there is
            // logged as a warning instead of escaping the constructor.
            try {
                EventBus.register(new CropDestroyListener(), plugin);
            } catch ( Throwable e ) {
                ConsoleLog.warn("Failed to register Paper event listener for tripwires.", e);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockPlace(BlockPlaceEvent event)
    {
        if (EventBus.isIgnored(event))
            return;

        // Only items that core.isCustomEntityItem accepts reach the cast below; behaviour.onPlace
        // runs on the placed block before the crop namespace is stored for it.
        if (!core.isCustomEntityItem( event.getItemInHand() ))
            return;

        CropBehaviour behaviour = (CropBehaviour) core.getCustomItemOrNull( event.getItemInHand() );
        behaviour.onPlace( event.getBlockPlaced() );
        core.getBlockData( event.getBlockPlaced() ).setCrop( event.getBlockPlaced(), behaviour.getNamespacedID() );
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    private void onBlockBreak(BlockBreakEvent event)
    {
        if (EventBus.isIgnored(event))
            return;

        Block block = event.getBlock();
        // If the broken block is not a stored crop, the block above is tried, so breaking the
        // block under a crop also handles that crop.
        if ( !breakCrop( block, event ) )
            breakCrop( block.getRelative(BlockFace.UP), event );
    }

    /**
     * Returns true when the block has a stored crop namespace, whether or not a behaviour exists
     * for it, and false otherwise so the caller can try another block.
     */
    private boolean breakCrop( Block block, BlockBreakEvent event)
    {
        if ( CropBehaviour.isCropBlock(block) )
        {
            BlockDataStore data = core.getBlockData(block);
            String namespace = data.getCrop( block );
            if (namespace == null)
                return false;

            // Vanilla drops are turned off for any stored crop, and the replacement drops below
            // are skipped entirely for creative players.
            event.setDropItems( false );

            CropBehaviour behaviour = core.getItemAs(CropBehaviour.class, namespace);
            if (behaviour != null)
            {
                if ( event.getPlayer().getGameMode() != GameMode.CREATIVE )
                {
                    // A fully grown crop is harvested with the player's held item passed to
                    // harvestWithTool. An unripe one drops a clone of the seed item, so
                    // ItemDropper gets a copy rather than the stack returned by getSeedItem.
                    if ( BlockHelper.isFullyGrown(block) )
                        behaviour.harvestWithTool( event.getPlayer().getItemInHand(), block.getLocation() );
                    else
                    {
                        ItemStack drop = behaviour.getSeedItem();
                        ItemDropper.drop( block.getLocation(), drop.clone() );
                    }
                }
            }
            else
            {
                ConsoleLog.error(event.getPlayer().getName() + " mined unknown crop " + namespace + " " + ItemDropper.formatLocation(block.getLocation()) );
            }

            // Stored data is removed for every stored crop, including those with an unknown
            // namespace, so the block stops being tracked.
            data.removeBlock(block);
            return true; //stop checking
        }
        return false;
    }

    @EventHandler(ignoreCancelled = true)
    private void onWaterFlow(BlockFromToEvent event)
    {
        // Only flows whose source block is water are handled; events from any other source type
        // return at once.
        if ( event.getBlock().getType() != Material.WATER )
            return;

        Location targetBlock_Loc = event.getToBlock().getLocation();
        Block targetCrop = event.getToBlock();

        if ( CropBehaviour.isCropBlock(targetCrop) )
        {
            BlockDataStore data = core.getBlockData(targetCrop);
            String namespace = data.getCrop( targetCrop );
            if (namespace == null)
                return;

            // The flow itself is cancelled, and the code below places the water by hand after
            // dropping the crop's items.
            event.setCancelled(true);

            CropBehaviour behaviour = core.getItemAs(CropBehaviour.class, namespace);
            if (behaviour != null)
            {
                if ( BlockHelper.isFullyGrown( targetCrop ) )
                    behaviour.harvest( targetCrop.getLocation() );
                else
                {
                    ItemStack drop = behaviour.getSeedItem();
                    // An unripe crop washed away drops a seed stack whose amount comes from
                    // ArgUtils.randomInt(0, 3) rather than a fixed count.
                    drop.setAmount( ArgUtils.randomInt(0, 3) );
                    ItemDropper.drop( targetBlock_Loc, drop );
                }
            }
            else
            {
                ConsoleLog.error("Someone mined unknown crop " + namespace + " " + ItemDropper.formatLocation(targetCrop.getLocation()) );
            }

            // Because the flow was cancelled, the target is set to water by hand with level 1, so
            // the water still takes the crop's space.
            event.getToBlock().setType(Material.WATER);
            final org.bukkit.block.data.Levelled lvl = ((org.bukkit.block.data.Levelled)event.getToBlock().getBlockData());
            lvl.setLevel(1);
            event.getToBlock().setBlockData( lvl );

            data.removeBlock(targetCrop);
        }
    }

    @EventHandler( priority = EventPriority.HIGHEST)
    private void onInteract(PlayerInteractEvent event)
    {
        // Instead of ignoreCancelled, this handler returns when use of the clicked block is
        // denied.
        if (event.useInteractedBlock() == Event.Result.DENY)
            return;

        Block block = event.getClickedBlock();

        // PHYSICAL on farmland is trampling. A tracked crop above is dropped and flagged and the
        // farmland turned to dirt, and the handler returns after this branch whether or not a crop
        // was found.
        if ( event.getAction() == Action.PHYSICAL && block != null && block.getType() == Material.FARMLAND )
        {
            Block crop = block.getRelative(BlockFace.UP);
            if ( CropBehaviour.isCropBlock(crop) )
            {
                BlockDataStore data = core.getBlockData(crop);
                String namespace = data.getCrop( crop );
                if (namespace == null)
                    return;

                // Cancelling stops the vanilla trampling, and the switch to DIRT below reproduces
                // it only for tracked crops.
                event.setCancelled(true);

                CropBehaviour behaviour = (CropBehaviour) core.getItem(namespace);
                if (behaviour != null) {
                    if ( BlockHelper.isFullyGrown(crop) )
                        behaviour.harvest(crop.getLocation());
                    else
                    {
                        ItemStack drop = behaviour.getSeedItem();
                        drop.setAmount(1);
                        ItemDropper.drop(crop.getLocation(), drop);
                    }
                } else {
                    ConsoleLog.error("Someone mined unknown crop '" + namespace + "' " + ItemDropper.formatLocation(crop.getLocation()));
                }

                data.setCustomBlockFlags(crop, true, true);

                block.setType(Material.DIRT);
            }

            return;
        }

        if ( event.getAction() != Action.RIGHT_CLICK_BLOCK )
            return;

        if ( block == null )
            return;

        // Right-clicking a fully grown tracked berry bush cancels the vanilla picking, resets the
        // bush to age 1 and runs the custom harvest instead.
        if ( block.getType() == Material.SWEET_BERRY_BUSH )
        {
            if ( BlockHelper.isFullyGrown(block) )
            {
                BlockDataStore data = core.getBlockData(block);
                String namespace = data.getCrop( block );
                if (namespace == null)
                    return;

                event.setCancelled(true);

                BlockHelper.setAge( block, 1 );

                CropBehaviour behaviour = (CropBehaviour) core.getItem(namespace);
                if (behaviour != null)
                {
                    behaviour.harvest(block.getLocation());
                }
                else
                {
                    ConsoleLog.error(event.getPlayer().getName() + " mined unknown crop " + namespace + " " + ItemDropper.formatLocation(block.getLocation()) );
                }
            }
            else
            {
                // For a bush that is not fully grown, bone meal is let through; any other
                // right-click on a placed custom block is cancelled.
                if ( event.getItem() != null && event.getItem().getType() == Material.BONE_MEAL )
                    return;

                if ( Core.isPlacedCustomBlock(block) )
                {
                    event.setCancelled(true);
                }
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onCropContactDamage(EntityDamageByBlockEvent event)
    {
        // Contact damage from a block that holds a stored crop namespace is cancelled and set to
        // 0, so entities take no contact damage from tracked crops.
        if ( event.getCause() != EntityDamageEvent.DamageCause.CONTACT )
            return;
        if ( event.getDamager() == null )
            return;
        BlockDataStore data = core.getBlockData(event.getDamager());
        String namespace = data.getCrop( event.getDamager() );
        if (namespace != null)
        {
            event.setCancelled(true);
            event.setDamage( 0 );
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPistonExtend(BlockPistonExtendEvent event)
    {
        // Runs at MONITOR after other priorities have handled the push, walking the pushed blocks
        // in list order. Tracked crops drop their harvest or one seed and have their custom flags
        // set.
        List<Block> blocks = event.getBlocks();
        for (Block targetcrop : blocks)
        {
            if (CropBehaviour.isCropBlock(targetcrop))
            {
                BlockDataStore data = core.getBlockData(targetcrop);
                String namespace = data.getCrop( targetcrop );
                if (namespace == null)
                    return;

                CropBehaviour behaviour = (CropBehaviour) core.getItem(namespace);
                if (behaviour != null)
                {
                    if ( BlockHelper.isFullyGrown( targetcrop ) )
                        behaviour.harvest(targetcrop.getLocation());
                    else
                    {
                        ItemStack drop = behaviour.getSeedItem();
                        drop.setAmount(1);
                        ItemDropper.drop(targetcrop.getLocation(), drop);
                    }
                }
                else
                {
                    ConsoleLog.error("A piston has broken an unknown crop '" + namespace + "' " + ItemDropper.formatLocation(targetcrop.getLocation()) );
                }
                data.setCustomBlockFlags(targetcrop, true, true);
            }
        }
    }
}
