/*
 * Keeps one lazily created BlockEditor, obtained through ConstructorFinder, and sends a
 * client-side BlockData change to each player that BlockPermissions.getNearbyPlayers returns for a
 * block's location.
 */
package ia.command;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

@Deprecated
public final class BlockChangeHelper {

    private final BlockEditor blockEditor;
    public static BlockChangeHelper instance;
     BlockChangeHelper(){
        this.blockEditor = ConstructorFinder.getImplementation(BlockEditor.class);
    }

    /**
     * The first call creates the instance and later calls reuse it; getBlockEditor also goes
     * through here.
     */
    public static BlockChangeHelper getInstance() {
        if(instance == null){
            instance = new BlockChangeHelper();
        }
        return instance;
    }

    public static BlockEditor getBlockEditor() {
        return getInstance().blockEditor;
    }

    public static void sendBlockChange(Block block, BlockData blockData){
        Location loc = block.getLocation();

        for(Player p : BlockPermissions.getNearbyPlayers(loc)) {
            // Only what these players see changes; the block in the world keeps its state.
            p.sendBlockChange(loc, blockData);
        }
    }
}
