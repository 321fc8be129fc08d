/*
 * Declares block edits that report whether they took effect. Each default *Notify wrapper performs
 * the edit, and only when the edit returns true and update is set does it send the new data
 * through notifyBlockChange to the players near the block.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public interface BlockEditor {
    void refreshBlock(Block block);
    boolean setBlockType(Block block, Material to);
    default boolean setBlockTypeNotify(Block block, Material to, boolean update){
        boolean blockType = setBlockType(block, to);
        // getBlockData is read after the edit, so players receive whatever state the block now
        // holds.
        if(blockType && update) notifyBlockChange(block.getLocation(), block.getBlockData());
        return blockType;
    }
    boolean setBlockData(Block block, BlockData data);
    default boolean setBlockDataNotify(Block block, BlockData data, boolean update){
        boolean blockData = setBlockData(block, data);
        // This sends the data argument itself instead of rereading the block.
        if(blockData && update) notifyBlockChange(block.getLocation(), data);
        return blockData;
    }
    boolean clearBlock(Block block);
    default boolean clearBlockNotify(Block block, boolean update){
        boolean clearBlock = clearBlock(block);
        if(clearBlock && update) notifyBlockChange(block.getLocation(), block.getBlockData());
        return clearBlock;
    }
    default void notifyBlockChange(Location loc, BlockData blockData){
        for(Player p : BlockPermissions.getNearbyPlayers(loc)) {
            p.sendBlockChange(loc, blockData);
        }
    }
}
