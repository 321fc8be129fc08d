/*
 * Listens for items moved into jukebox inventories. When the jukebox already holds a custom disc
 * recorded in block data, it hands the jukebox to JukeboxMusicHandler to eject that disc.
 */
package ia.command;

import org.bukkit.block.Block;
import org.bukkit.block.Jukebox;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;

class JukeboxHopperListener implements Lifecycle
{
	final JukeboxMusicHandler music;

	JukeboxHopperListener(JukeboxMusicHandler jukebox)
	{
		this.music = jukebox;
	}

	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
	private void onInventoryMove(InventoryMoveItemEvent event)
	{
		if (event.getDestination().getType() != InventoryType.JUKEBOX)
		{
			return;
		}
		// The holder can be cast to Jukebox because the destination type was checked to be JUKEBOX
		// above. Its block keys the block data lookup.
		Block block = ((Jukebox) event.getDestination().getHolder()).getBlock();
		BlockDataStore bds = Core.getInstance().getBlockData(block);
		String soundFile = bds.getBiome(block);
		if (soundFile == null)
		{
			// New disc going in
			return;
		}
		music.ejectDisc(block, bds);
	}

}
