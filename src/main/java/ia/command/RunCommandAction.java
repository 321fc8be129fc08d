/*
 * Runs a configured command for the player after filling in placeholders. Block clicks, entity
 * hits, right-clicked entities and projectile hits each add target placeholders. PlaceholderAPI
 * placeholders are filled last when that plugin is present. With checkConditions set, the command
 * goes through CommandConditionCheck and its pass or fail becomes the outcome; otherwise the
 * player performs the command and the action succeeds.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import me.clip.placeholderapi.PlaceholderAPI;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.jetbrains.annotations.Nullable;

public class RunCommandAction extends ItemAction {
	public final String command;
	/**
	 * Unlike the other settings, checkConditions is not final, so it can be changed after
	 * construction.
	 */
	public boolean checkConditions;
	final boolean silent;
	/**
	 * Text that makes a checked command pass when found in its response; null means no such text.
	 */
	@Nullable
	final String requiredResponse;

	public RunCommandAction(String command, boolean checkConditions, boolean silent, @Nullable String requiredResponse) {
		this.command = command;
		this.checkConditions = checkConditions;
		this.silent = silent;
		this.requiredResponse = requiredResponse;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
		// StringUtils.replace swaps every occurrence and leaves the command unchanged when a token
		// is absent; e.g. "heal {player}" for player1 becomes "heal player1".
		String cmd = StringUtils.replace(this.command, "{player}", player.getName());
		cmd = StringUtils.replace(cmd, "{debug-event-name}", event.getEventName());
		if (Main.hasPlaceholderAPI) {
			cmd = PlaceholderAPI.setPlaceholders(player, cmd);
		}
		if (this.checkConditions) {
			if (!CommandConditionCheck.a(cmd, this)) {
				return ActionOutcome.fail();
			}
		} else {
			player.performCommand(cmd);
		}
		return ActionOutcome.success();
	}

	@Override
	public ActionOutcome onInteract(PlayerInteractEvent event, CustomItem h, ItemStack newItem) {
		Player player = event.getPlayer();
		Block targetBlock = null;
		if (event.getClickedBlock() != null) {
			// With a clicked block, the target is the neighbouring block on the clicked face;
			// otherwise a helper picks the target from the player.
			targetBlock = event.getClickedBlock().getRelative(event.getBlockFace());
		} else {
			targetBlock = InteractionHelper.getTargetBlockFirst(player);
		}
		if (targetBlock == null) {
			// Without a target block, the action fails and hands the item back with the outcome.
			return ActionOutcome.failWith(newItem);
		}
		String cmd = StringUtils.replace(this.command, "{player}", player.getName());
		cmd = StringUtils.replace(cmd, "{target-world}", targetBlock.getLocation().getWorld().getName());
		// Coordinates are whole block numbers, e.g. a block at x 10, y 64 gives "10" and "64".
		cmd = StringUtils.replace(cmd, "{target-x}", "" + targetBlock.getX());
		cmd = StringUtils.replace(cmd, "{target-y}", "" + targetBlock.getY());
		cmd = StringUtils.replace(cmd, "{target-z}", "" + targetBlock.getZ());
		if (Main.hasPlaceholderAPI) {
			cmd = PlaceholderAPI.setPlaceholders(player, cmd);
		}
		if (this.checkConditions) {
			if (!CommandConditionCheck.a(cmd, this)) {
				return ActionOutcome.fail();
			}
		} else {
			player.performCommand(cmd);
		}
		// Success here carries the item back, unlike the plain execute path.
		return ActionOutcome.successWith(newItem);
	}

	@Override
	public ActionOutcome onEntityDamage(EntityDamageByEntityEvent event, CustomItem h, ItemStack newItem) {
		if (executeOnTarget((Player) event.getDamager(), event.getEntity()))
			return ActionOutcome.success();
		return ActionOutcome.fail();
	}

	@Override
	public ActionOutcome onInteractEntity(PlayerInteractEntityEvent event, CustomItem h, ItemStack newItem) {
		if (executeOnTarget(event.getPlayer(), event.getRightClicked()))
			return ActionOutcome.success();
		return ActionOutcome.fail();
	}

	@Override
	public ActionOutcome onProjectileHit(ProjectileHitEvent event, CustomItem h, ItemStack newItem) {
		if (event.getHitEntity() == null)
			return ActionOutcome.fail();
		// The shooter is found by the name stored in the projectile's "playerName" metadata. If
		// that metadata is missing or the player is offline, no command runs, but the hit still
		// counts as success.
		if (event.getEntity().hasMetadata("playerName")) {
			String playerName = ((MetadataValue) event.getEntity().getMetadata("playerName").get(0)).asString();
			Player player = Bukkit.getServer().getPlayer(playerName);
			if (player != null &&
					!executeOnTarget(player, event.getHitEntity())) {
				return ActionOutcome.fail();
			}
		}
		return ActionOutcome.success();
	}

	/**
	 * {target-player} is filled only for player targets, so for other entities the token stays in
	 * the command. Location tokens use block coordinates, so x 10.7 becomes 10 and -0.5 becomes
	 * -1.
	 */
	private boolean executeOnTarget(Player player, Entity entity) {
		String cmd = StringUtils.replace(this.command, "{player}", player.getName());
		if (entity.getType() == EntityType.PLAYER) {
			cmd = StringUtils.replace(cmd, "{target-player}", entity.getName());
		}
		cmd = StringUtils.replace(cmd, "{target-world}", "" + entity.getLocation().getWorld().getName());
		cmd = StringUtils.replace(cmd, "{target-x}", "" + entity.getLocation().getBlockX());
		cmd = StringUtils.replace(cmd, "{target-y}", "" + entity.getLocation().getBlockY());
		cmd = StringUtils.replace(cmd, "{target-z}", "" + entity.getLocation().getBlockZ());
		if (Main.hasPlaceholderAPI) {
			cmd = PlaceholderAPI.setPlaceholders(player, cmd);
		}
		// A checked command's pass or fail becomes the result, while an unchecked one always
		// counts as run.
		if (this.checkConditions)
			return CommandConditionCheck.a(cmd, this);
		player.performCommand(cmd);
		return true;
	}

}
