/*
 * Spawns a mob when a player uses an item with the "spawn_egg" behaviour, either by consuming it
 * or by right-clicking a block. The constructor registers with EventBus and binds both handlers to
 * core.regionHandler, which passes each one the matching custom item and stack. Each handler
 * cancels the vanilla event and picks a spawn point. It spawns a disguised mob when the behaviour
 * has an item, or a plain entity of its entityType otherwise, and then takes one from the used
 * stack.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class SpawnEggListener implements Lifecycle {
    private final Plugin plugin;
    private final Core core;

    public SpawnEggListener(Plugin plugin, Core core) {
        this.plugin = plugin;
        this.core = core;
        EventBus.register(this, plugin);
        core.regionHandler.addBinding(new EventRegistration<>(PlayerInteractEvent.class, this::onBlockInteract));
        core.regionHandler.addBinding(new EventRegistration<>(PlayerItemConsumeEvent.class, this::onItemConsume));
    }

    @CustomItemHandler
    private void onItemConsume(PlayerItemConsumeEvent event, CustomItem customItem, ItemStack itemStack) {
        if (!customItem.behaviours.hasBehaviour("spawn_egg")) {
            return;
        }

        SpawnEggBehavior spawnEgg = (SpawnEggBehavior) customItem.behaviours.getBehaviour("spawn_egg");
        // Cancelling stops the vanilla consume, so the single-item decrement at the end is the
        // only thing that uses up the egg.
        event.setCancelled(true);
        // The spawn point is two blocks along the look direction, then two blocks up. A player at
        // (0, 64, 0) looking level along +X gets (2, 66, 0).
        Location location = event.getPlayer().getLocation().clone().add(event.getPlayer().getLocation().clone().getDirection().multiply(2).add(new Vector(0, 2, 0)));
        if (spawnEgg.hasItem()) {
            DisguisedMob.spawnMob(spawnEgg.getMob(), location);
        } else {
            location.getWorld().spawnEntity(location, spawnEgg.entityType);
        }
        EmptySlots.decrementAmount(event.getItem());
    }

    @CustomItemHandler
    private void onBlockInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack) {
        // An interaction that is already cancelled spawns nothing.
        if (event.isCancelled()) {
            return;
        }
        if (EmptySlots.isIgnored(event)) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        if (!customItem.behaviours.hasBehaviour("spawn_egg")) {
            return;
        }

        SpawnEggBehavior spawnEgg = (SpawnEggBehavior) customItem.behaviours.getBehaviour("spawn_egg");
        event.setCancelled(true);
        // The spawn point is the clicked block's corner raised by two, so block (5, 70, 5) gives
        // (5, 72, 5).
        Location location = event.getClickedBlock().getLocation().clone().add(0, 2, 0);
        if (spawnEgg.hasItem()) {
            DisguisedMob.spawnMob(spawnEgg.getMob(), location);
        } else {
            location.getWorld().spawnEntity(location, spawnEgg.entityType);
        }
        EmptySlots.decrementAmount(event.getItem());
    }
}
