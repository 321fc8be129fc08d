/*
 * Drops a copy of a configured item stack, with a random amount between minAmount and maxAmount,
 * when a chance roll passes. The drop lands at the player's eyes, at a broken or interacted block,
 * or at the block under an extra event's origin.
 */
package ia.command;

import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class DropItemAction extends ItemAction {
	public final ItemStack item;
	public final double chance;
	public final int minAmount;
	public final int maxAmount;

	public DropItemAction(ItemStack item, double chance, int minAmount, int maxAmount) {
		this.item = item;
		this.chance = chance;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
	}

	@Override
	public ActionOutcome execute(Event event, CustomItem h, ItemStack culstomItemstack, Player player) {
		return dropAt(player.getEyeLocation());
	}

	@Override
	public ActionOutcome onBlockBreak(BlockBreakEvent event, CustomItem h, ItemStack culstomItemstack) {
		Block block = event.getBlock();
		return dropOnBlock(block, true);
	}

	@Override
	public ActionOutcome onExtraEvent(ExtraEventB ex1, CustomItem h, ItemStack culstomItemstack) {
		Block block = ex1.origin.getLocation().getBlock();
		return dropOnBlock(block, false);
	}

	@Override
	public ActionOutcome onBlockInteract(PlayerBlockInteractEvent interactEvent, CustomItem h, ItemStack newItem) {
		Block block = interactEvent.getBlock();
		return dropOnBlock(block, false);
	}

	/**
	 * The zero-hardness check applies only to real block breaks (drop true); chest, trapped chest
	 * and ender chest blocks never get a drop.
	 */
	private ActionOutcome dropOnBlock(Block block, boolean drop) {
		if (drop && block.getType().getHardness() == 0.0F)
			return ActionOutcome.fail();
		if (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST && block.getType() != Material.ENDER_CHEST) {
			return dropAt(block.getLocation());
		}
		return ActionOutcome.fail();
	}

	private ActionOutcome dropAt(Location loc) {
		// A chance of exactly 100 skips the roll; any other value works as a percentage, e.g. 40
		// passes when the draw from 0 up to 100 is at most 40.
		if (this.chance != 100.0D && Math.random() * 100.0D > this.chance)
			return ActionOutcome.fail();
		// The stored item is cloned so the template keeps its own amount; the clone goes through
		// the item hook before its amount is set.
		ItemStack clone = this.item.clone();
		MmoItemsHook.injectMmoItem(clone);
		clone.setAmount(ArgUtils.randomInt(this.minAmount, this.maxAmount));
		ItemDropper.drop(loc, clone);
		return ActionOutcome.success();
	}
}
