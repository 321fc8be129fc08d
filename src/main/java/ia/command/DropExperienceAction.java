/*
 * Spawns an experience orb worth a random value between minXp and maxXp when a chance roll passes.
 * On a plain trigger the orb appears at the player's eyes; otherwise it appears at a block that
 * was broken or interacted with.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class DropExperienceAction extends ItemAction {
	public final double chance;
	public final int minXp;
	public final int maxXp;

	public DropExperienceAction(double chance, int minXp, int maxXp) {
		this.chance = chance;
		this.minXp = minXp;
		this.maxXp = maxXp;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack culstomItemstack, Player player) {
		// chance is a percentage: the draw runs from 0 up to 100 and fails above chance, so 25
		// passes about one time in four and 100 always passes.
		if (Math.random() * 100.0D > this.chance)
			return ActionOutcome.fail();
		ExperienceOrb orbEntity = player.getWorld().spawn(player.getEyeLocation(), ExperienceOrb.class);
		orbEntity.setExperience(ArgUtils.randomInt(this.minXp, this.maxXp));
		return ActionOutcome.success();
	}

	@Override
	public ActionOutcome onBlockBreak(BlockBreakEvent event, CustomItem h, ItemStack culstomItemstack) {
		Block block = event.getBlock();
		return dropXpForBlock(event.getPlayer(), block);
	}

	@Override
	public ActionOutcome onBlockInteract(PlayerBlockInteractEvent interactEvent, CustomItem h, ItemStack newItem) {
		Block block = interactEvent.getBlock();
		return dropXpForBlock(interactEvent.getPlayer(), block);
	}

	private ActionOutcome dropXpForBlock(Player player, Block block) {
		// Zero-hardness blocks, which break instantly, and the three chest types never drop
		// experience, and the chance roll happens only after these checks.
		if (block.getType().getHardness() == 0.0F)
			return ActionOutcome.fail();
		if (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST && block.getType() != Material.ENDER_CHEST) {
			if (Math.random() * 100.0D > this.chance)
				return ActionOutcome.fail();
			ExperienceOrb orbEntity = player.getWorld().spawn(block.getLocation(), ExperienceOrb.class);
			orbEntity.setExperience(ArgUtils.randomInt(this.minXp, this.maxXp));
			return ActionOutcome.success();
		}
		return ActionOutcome.fail();
	}
}
