// Stand-in server: the block types and states of the server internals, one type per Bukkit material.
package standin;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public final class StandInNms {
    private static final Map<Material, Block> blocks = new EnumMap<>(Material.class);

    /** The one block type of the material. */
    public static synchronized Block block(Material material) {
        return blocks.computeIfAbsent(material, Block::new);
    }

    /** The state standing for the Bukkit block data. */
    public static IBlockData state(BlockData data) {
        return new IBlockData(data, block(data.getMaterial()));
    }
}
