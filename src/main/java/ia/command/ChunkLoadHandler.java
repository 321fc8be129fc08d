package ia.command;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * Main-thread work on a chunk whose custom-block data was just loaded: with fix-glitched-blocks on,
 * blocks in the states custom blocks of the enabled kinds use that hold no custom block are reset to their vanilla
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
            if (!region.isCustomBlock(block) && isCustomState(block.getBlockData()))
                block.setBlockData(block.getType().createBlockData(), false);
        }
        region.metaStore.markFixed(event.getChunk());
    }

    /** Whether custom blocks of an enabled kind use this state; a player's tuned note block is left alone. */
    private static boolean isCustomState(BlockData data)
    {
        return (Config.customMushroomBlocks && CustomBlockState.findIdFor(data, CustomBlockType.REAL) != null)
                || (Config.customChorusBlocks && CustomBlockState.findIdFor(data, CustomBlockType.REAL_TRANSPARENT) != null)
                || (Config.customNoteBlocks && CustomBlockState.findIdFor(data, CustomBlockType.REAL_NOTE) != null)
                || (Config.customWireBlocks && CustomBlockState.findIdFor(data, CustomBlockType.REAL_WIRE) != null);
    }
}
