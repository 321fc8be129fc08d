/*
 * Lets jukeboxes play custom music discs. A right-click with an item whose music_disc behaviour
 * has a sound file stores one item and the sound in the block's data and starts the sound. A later
 * right-click, a block break, a hopper insert or the block ceasing to be a jukebox ejects the
 * disc. playingJukeboxes tracks active jukeboxes for a once-per-second task that shows note
 * particles and prunes entries. ejectDisc is the shared exit: it stops the sound, drops the item
 * and forgets the block.
 */
package ia.command;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Main;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class JukeboxMusicHandler implements Lifecycle
{
	/**
	 * Only the keys are read in this class; every value put here is -1.
	 */
	private final ConcurrentHashMap<Block, Integer> playingJukeboxes = new ConcurrentHashMap<>();
	JukeboxHopperListener hopperListener;

	public JukeboxMusicHandler(Plugin plugin)
	{
		EventBus.register(this, plugin);
		hopperListener = new JukeboxHopperListener(this);
		EventBus.register(hopperListener, plugin);

		// Runs every 20 ticks after a first delay of 20. A tracked jukebox with
		// BlockPermissions.hasNearby true gets a note particle, and if it is no longer a jukebox
		// its disc is ejected through Scheduler.runSync. A jukebox without hasNearby simply stops
		// being tracked.
		Scheduler.runTimer(task -> {
				for (Block block : playingJukeboxes.keySet())
				{
					if (BlockPermissions.hasNearby(block))
					{
						block.getWorld().spawnParticle(Particle.NOTE, BlockPermissions.center(block), 1);
						if (block.getType() != Material.JUKEBOX)
						{
							Scheduler.runSync(() ->
									ejectDiscAt(block)
							);
						}
					}
					else
					{
						playingJukeboxes.remove(block);
					}
				}
			},
			20L,
			20L);
	}

	@Override
	public void unregister()
	{
		// The hopper listener was registered separately in the constructor, so it is unregistered
		// separately too.
		Lifecycle.super.unregister();
		EventBus.unregister(hopperListener);
	}

	@EventHandler
	@SuppressWarnings("deprecation")
	private void onInteract(PlayerInteractEvent event)
	{
		if (EmptySlots.isIgnored(event))
		{
			return;
		}
		Block clickedBlock = event.getClickedBlock();

		if (event.getAction() != Action.RIGHT_CLICK_BLOCK
			|| clickedBlock.getType() != Material.JUKEBOX)
		{
			return;
		}
		Jukebox j = (Jukebox) clickedBlock.getState();
		// When a vanilla record is in the jukebox, the click is left to the game.
		if (j.isPlaying() || j.getRecord().getType() != Material.AIR)
		{
			// Some vanilla record is playing, no need to handle
			return;
		}

		BlockDataStore bds = Core.getInstance().getBlockData(clickedBlock);
		if (bds.getBiome(clickedBlock) == null)
		{
			// null = no music disc in it

			if (!CustomItem.isCustomItem(event.getItem()))
			{
				return;
			}
			CustomItem ci = Core.getInstance().getCustomItemOrNull(event.getItem());
			if (ci == null)
			{
				return;
			}

			if (!ci.behaviours.hasBehaviour("music_disc"))
			{
				return;
			}

			MusicDisc cmd = (MusicDisc) ci.behaviours.getBehaviour("music_disc");
			if (cmd.soundFile == null)
			{
				return;
			}
			// One item of the held stack is stored and taken from the hand.
			ItemStack itemStack = event.getItem().clone();
			itemStack.setAmount(1);
			// The clone is taken before the hand stack is decremented, so the stored single item
			// is not affected by the decrement.
			EmptySlots.decrementAmount(event.getItem());

			String displayName = ArgUtils.colorize(cmd.soundKey);
			MessageUtil.sendActionBarComponent(event.getPlayer(), Comp.componentToNms(Comp.text(Main.language.translate("now-playing").replace("{value}", displayName))));

			bds.setItem(clickedBlock, itemStack);
			// The sound file is stored with setBiome. ejectDisc and the hopper listener read it
			// back with getBiome, where null means no custom disc is inside.
			bds.setBiome(clickedBlock, cmd.soundFile);

			SoundPlayer.playNamedSoundVolume(clickedBlock.getLocation(), cmd.soundFile, SoundCategory.RECORDS, 1f, 1f);
			EmptySlots.markInteracted(event.getPlayer());

			playingJukeboxes.put(clickedBlock, -1);
		}
		else
		{
			// A stored sound means a custom disc is already inside, so this right-click ejects it.
			ejectDisc(clickedBlock, bds);
		}

	}

	@EventHandler(ignoreCancelled = true)
	private void onBlockBreak(BlockBreakEvent event)
	{
		if (EventBus.isIgnored(event))
		{
			return;
		}

		if (event.getBlock().getType() != Material.JUKEBOX)
		{
			return;
		}

		ejectDiscAt(event.getBlock());
	}

	private void ejectDiscAt(Block block)
	{
		ejectDisc(block, Core.getInstance().getBlockData(block));
	}

	final void ejectDisc(Block block, BlockDataStore bds)
	{
		String soundFile = bds.getBiome(block);
		// With no stored sound there is nothing to eject, so calls on empty jukebox data do
		// nothing.
		if (soundFile == null)
		{
			return;
		}

		SoundPlayer.stopNamedSound(block.getLocation(), SoundCategory.RECORDS, soundFile);
		ItemStack itemStack = bds.getFirstItem(block);
		if (itemStack == null)
		{
			// Without a stored item, the error is logged and the block data is not removed, but
			// the sound is still stopped and tracking still ends.
			ConsoleLog.error("Failed to drop custom music disc from jukebox: " + ItemDropper.formatLocation(block.getLocation()));
		}
		else
		{
			Location spawnLoc = BlockPermissions.center(block);
			// Moves back by half a block on X and Z from the center that BlockPermissions.center
			// returns.
			spawnLoc.subtract(0.5, 0, 0.5);
			block.getWorld().dropItemNaturally(spawnLoc, itemStack);
			bds.removeBlock(block);
		}

		playingJukeboxes.remove(block);
	}
}
