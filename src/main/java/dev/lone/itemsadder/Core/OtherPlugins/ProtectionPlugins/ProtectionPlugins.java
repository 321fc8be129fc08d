package dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;
import ia.command.BlockPermissions;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Asks the server's protection plugins whether a player may act at a place. They answer through the
 * test events of {@link BlockPermissions}, which every protection plugin already listens to.
 */
public class ProtectionPlugins {
    /** Called at load; the test events need nothing registered beforehand. */
    public static void register(Plugin owner) {
    }

    public static boolean canInteract_placedBlock(PlayerInteractEvent e) {
        return e.getClickedBlock() == null || BlockPermissions.canBuild(e.getClickedBlock(), e.getPlayer());
    }

    public static boolean canPlaceVehicle(Player player, Block block) {
        return BlockPermissions.canBuild(block, player);
    }

    public static boolean canSitOnVehicle(PlayerInteractAtEntityEvent e, ItemStack itemInHand) {
        return canInteract_tradeMachineArmorstand(e.getPlayer(), e.getRightClicked(), false);
    }

    public static boolean canRemoveItemToCampfire(PlayerInteractEvent e) {
        return canInteract_placedBlock(e);
    }

    public static boolean canMoveItemToCampfire(PlayerInteractEvent e) {
        return canInteract_placedBlock(e);
    }

    public static boolean canInteract_tradeMachineArmorstand(PlayerInteractAtEntityEvent e) {
        return canInteract_tradeMachineArmorstand(e.getPlayer(), e.getRightClicked(), e.isCancelled());
    }

    public static boolean canInteract_tradeMachineArmorstand(Player player, Entity entity, boolean cancelled) {
        return !cancelled && BlockPermissions.canBuild(entity.getLocation().getBlock(), player);
    }

    public static boolean canInteract_tradeMachineBlock(CustomBlockInteractEvent e) {
        return !e.isCancelled() && BlockPermissions.canBuild(e.getBlockClicked(), e.getPlayer());
    }
}
