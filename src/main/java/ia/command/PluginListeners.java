package ia.command;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Turns a survival player's break of a custom block into a CustomBlockBreakEvent and, unless that is
 * cancelled, a PlayerBlockInteractEvent, which BlockPlacementListener completes; the vanilla break is
 * cancelled.
 */
public class PluginListeners implements Lifecycle {
    static PluginListeners listener;

    public static PluginListeners getListener() {
        if (listener == null) listener = new PluginListeners();
        return listener;
    }

    public void register() {
        EventBus.register(this, Main.getInstance());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent event) {
        if (EventBus.isIgnored(event) || event.getPlayer().getGameMode() == GameMode.CREATIVE)
            return;

        Block block = event.getBlock();
        BlockDataStore store = Core.getInstance().getBlockData(block);
        if (!store.isCustomBlock(block))
            return;

        PlaceableBlock customBlock = Core.getInstance().getCustomBlock(store.getBlockName(block));
        if (customBlock == null)
            return;

        event.setCancelled(true);
        if (EventBus.callEvent(new CustomBlockBreakEvent(event.getPlayer(), block, customBlock)))
            EventBus.callEvent(new PlayerBlockInteractEvent(event.getPlayer(), block, customBlock, store));
    }
}
