/*
 * Routes sapling items to their SaplingBehavior. Right-clicking a block or placing a block with an
 * item that has the "sapling" behaviour cancels the vanilla action and calls behaviour.place
 * instead. Both handlers are added as bindings on itemsAdder.regionHandler, which passes each
 * event along with its CustomItem and ItemStack.
 */
package ia.command;

import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class SaplingListener implements Lifecycle
{
    private final Plugin plugin;
    private final Core itemsAdder;

    public SaplingListener(Plugin plugin, Core itemsAdder)
    {
        this.plugin = plugin;
        this.itemsAdder = itemsAdder;
        EventBus.register(this, plugin);

        itemsAdder.regionHandler.addBinding( new EventRegistration<>(PlayerInteractEvent.class, this::onInteractSapling) );
        itemsAdder.regionHandler.addBinding( new EventRegistration<>(BlockPlaceEvent.class, this::onPlaceSapling) );
    }

    @CustomItemHandler
    private void onInteractSapling(PlayerInteractEvent event, CustomItem customItem, ItemStack materialItem)
    {
        // These handlers carry no @EventHandler annotation, so cancelled events are skipped by
        // hand here.
        if (event.isCancelled())
            return;
        if (EmptySlots.isIgnored(event))
            return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        if (!customItem.behaviours.hasBehaviour("sapling"))
            return;
        SaplingBehavior behaviour = (SaplingBehavior) customItem.behaviours.getBehaviour("sapling");

        event.setCancelled(true);
        // The sapling goes on the block above the clicked one.
        behaviour.place( materialItem, event.getPlayer(), event.getClickedBlock().getRelative(BlockFace.UP) );
    }

    @CustomItemHandler
    private void onPlaceSapling( BlockPlaceEvent event, CustomItem customItem, ItemStack materialItem )
    {
        if (event.isCancelled())
            return;

        if (!customItem.behaviours.hasBehaviour("sapling"))
            return;
        SaplingBehavior behaviour = (SaplingBehavior) customItem.behaviours.getBehaviour("sapling");

        event.setCancelled(true);
        // Here the target is the block at the placed position itself.
        behaviour.place( materialItem, event.getPlayer(), event.getBlockPlaced().getLocation().getBlock() );
    }
}
