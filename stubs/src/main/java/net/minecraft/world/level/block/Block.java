// Stand-in for the Minecraft server internals: Block, a block type, with the members the plugin calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Bukkit;
import org.bukkit.Material;

public class Block {
    /** The Bukkit material, null for types the stand-in does not tie to one. */
    final Material material;

    public Block(Material material) {
        this.material = material;
    }

    /** The default state. */
    public IBlockData o() {
        return new IBlockData(material == null ? null : Bukkit.createBlockData(material), this);
    }
    /** Writes the new state in place of the old one when they differ. */
    public static void a(IBlockData oldState, IBlockData newState, net.minecraft.world.level.GeneratorAccess world, net.minecraft.core.BlockPosition pos, int flags, int maxUpdateDepth) {
        if (!newState.equals(oldState)) {
            world.a(pos, newState, flags, maxUpdateDepth);
        }
    }
    /** The state the block is placed with: its default state. */
    public IBlockData a(net.minecraft.world.item.context.BlockActionContext context) { return o(); }
}
