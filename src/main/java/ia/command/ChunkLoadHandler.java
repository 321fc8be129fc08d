package ia.command;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * Main-thread work on a chunk whose custom-block data was just loaded: with fix-glitched-blocks on,
 * blocks in the states custom blocks use that hold no custom block are reset to their vanilla
 * default, once per chunk.
 */
public class ChunkLoadHandler
{
    public static void handleChunkLoad(ChunkLoadEvent event, BlockDataStore region)
    {
        if (!Config.fixGlitchedBlocksEnabled)
            return;
        if (Config.fixGlitchedBlocksOnlyNewChunks && !event.isNewChunk())
            return;
        if (region.metaStore.isFixed(event.getChunk()))
            return;

        for (Location location : ScannerFacade.getInstance().scanner.findHiddenBlocks(event.getChunk()))
        {
            Block block = location.getBlock();
            if (!region.isCustomBlock(block))
                block.setBlockData(block.getType().createBlockData(), false);
        }
        region.metaStore.markFixed(event.getChunk());
    }
}
