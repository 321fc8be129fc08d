/*
 * Static helpers that hide, clear or refresh blocks for the players
 * BlockPermissions.getNearbyPlayers returns, and that play block particles and step sounds. A
 * lazily created singleton holds the BlockHandler that ConstructorFinder resolves, and
 * playBlockSound reads the step sound through it. clearBlocks and updateNeighbors gather per-block
 * changes in one BlockChangeBatch and call sendAll once after their loop. hideBlock and
 * sendBlockChange instead send a Bukkit block change to each nearby player.
 */
package ia.command;

import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public final class SoundMapper {
    /**
     * Resolved once in the constructor, so every later getBlockHandler call returns the same
     * implementation.
     */
    private final BlockHandler blockHandler;
    private static SoundMapper instance;
    /**
     * Built once when the class loads and shared by every clearBlocks and hideBlock call.
     */
    private static final WrappedBlockData wrappedAirData = WrappedBlockData.createData(Material.AIR);
    private static final BlockData airBlockData = Bukkit.createBlockData(Material.AIR);
    public static final BlockFace[] NEIGHBOR_FACES = {BlockFace.DOWN, BlockFace.EAST, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.UP, BlockFace.WEST};

    SoundMapper(){ blockHandler = ConstructorFinder.getImplementation(BlockHandler.class); }

    /**
     * 
     * @return  generic singleton reference
     */

    public static SoundMapper getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null)
            instance = new SoundMapper();
        return instance;
    }

    public static BlockHandler getBlockHandler(){ return getInstance().blockHandler; }

    public static void clearBlocks(Collection<Block> blocks , Block block) {

        // Players are gathered around the single reference block only, not around each block in
        // the collection.
        List<Player> players = BlockPermissions.getNearbyPlayers(block.getLocation());
        BlockChangeBatch blockBatch =  new BlockChangeBatch(players);
        BlockEditor blockEditor = BlockChangeHelper.getBlockEditor();

        for (Block b : blocks) {
            blockBatch.queueBlockChange(b.getLocation().toVector(), wrappedAirData);
            // Each block is queued as air for the batch and cleared through the editor; nothing is
            // sent until sendAll after the loop.
            blockEditor.clearBlock(b);
        }

        blockBatch.sendAll();
    }


    public static void hideBlock(Block block){

        // The block is cleared through the editor first, then each nearby player gets air at its
        // location.
        BlockChangeHelper.getBlockEditor().clearBlock(block);

        List<Player> pList = BlockPermissions.getNearbyPlayers(block.getLocation());
        for (Player p : pList)
            p.sendBlockChange(block.getLocation(), airBlockData);
    }

    /**
     * Play the block's break effect and set its type as AIR without physics.
     * @param block Target block
     */
    public static void breakBlock(Block block) {
        block.getWorld().playEffect(block.getLocation(), Effect.STEP_SOUND, block.getType());
        block.setType(Material.AIR, false);
    }


    /**
     * Resend the current block data of the 6 neighbor faces of each block to nearby players.
     */
    public static void updateNeighbors(Collection<Block> blocks, Block block) {
        List<Player> players = BlockPermissions.getNearbyPlayers(block.getLocation());
        BlockChangeBatch blockBatch =  new BlockChangeBatch(players);
        // Keeps a neighbour shared by two blocks from being queued twice. For example, blocks at
        // x=0 and x=2 on the same row share the neighbour at x=1, so 11 entries are queued instead
        // of 12.
        List<Block> visitedBlocks = new ArrayList<>();
        for (Block b : blocks) {
            for (BlockFace bf : NEIGHBOR_FACES) {
                Block targetBlock = b.getRelative(bf);
                if (!visitedBlocks.contains(targetBlock)){
                    visitedBlocks.add(targetBlock);
                    blockBatch.queueBlockChange(targetBlock.getLocation().toVector(), WrappedBlockData.createData(targetBlock.getBlockData()));
                }
            }
        }
        blockBatch.sendAll();
    }

    public static void showBlockParticles(Block block){ spawnBlockParticles(block.getLocation(), block.getBlockData()); }

    public static void spawnBlockParticles(Location loc, BlockData blockData) {
        // Spawns 40 particles around the block centre (each coordinate plus 0.5), with an offset
        // of 0.7/3 on every axis and an extra value of 0.09.
        loc.getWorld().spawnParticle(Particle.BLOCK, loc.clone().add(0.5,0.5,0.5), 40, 0.7/3, 0.7/3, 0.7/3, 0.09, blockData);
    }

    public static void sendBlockChange(BlockData blockData, Location l) {
        // A null blockData sends nothing.
        if (blockData != null)
            for (Player p :  BlockPermissions.getNearbyPlayers(l))
                p.sendBlockChange(l, blockData);
    }

    /**
     * Plays the handler's step sound for the block type in the BLOCKS category at volume 1.0 and
     * pitch 0.8.
     */
    public static void playBlockSound(Block b) { SoundPlayer.playSoundNearby(b.getLocation(), getBlockHandler().getStepSound(b.getType()), SoundCategory.BLOCKS, 1.0f, 0.8f); }
}
