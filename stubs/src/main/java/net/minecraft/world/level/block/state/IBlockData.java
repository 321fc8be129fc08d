// Stand-in for the Minecraft server internals: IBlockData, a block state, with the members the plugin calls.
package net.minecraft.world.level.block.state;

import java.util.Objects;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import org.bukkit.block.data.BlockData;

public class IBlockData {
    /** The Bukkit view of this state; null for a type the stand-in ties to no material. */
    public final BlockData data;
    private final Block block;

    public IBlockData(BlockData data, Block block) {
        this.data = data;
        this.block = block;
    }

    /** The block type. */
    public Block b() { return block; }

    /** Whether it is air (the ray traces and the light placement read it so). */
    public boolean i() { return data != null && data.getMaterial().isAir(); }

    /** Whether it is a liquid (the tree generators refuse a spot or ground that is). */
    public boolean k() { return data != null && (data.getMaterial() == org.bukkit.Material.WATER || data.getMaterial() == org.bukkit.Material.LAVA); }

    /** Whether the block type is in the tag. */
    public boolean a(TagKey<Block> tag) { return tag.contains(block); }

    @Override
    public boolean equals(Object o) { return o instanceof IBlockData s && s.block == block && Objects.equals(s.data, data); }

    @Override
    public int hashCode() { return Objects.hashCode(data); }
    /** The block's sounds; the stand-in gives every block the stone sounds. */
    public net.minecraft.world.level.block.SoundEffectType w() { return new net.minecraft.world.level.block.SoundEffectType("stone"); }
    /** The state after the neighbour through the face changed; the stand-in keeps shapes as they are. */
    public IBlockData a(net.minecraft.core.EnumDirection face, IBlockData neighbour, net.minecraft.world.level.GeneratorAccess world, net.minecraft.core.BlockPosition pos, net.minecraft.core.BlockPosition neighbourPos) { return this; }
    /** A copy with the property set. */
    public <T> IBlockData a(net.minecraft.world.level.block.state.properties.IBlockState<T> property, T value) {
        return data instanceof standin.StandInBlockData d ? new IBlockData(d.with(property.name, value), block) : this;
    }
    /** Whether the block is solid. */
    public boolean r() { return data != null && data.getMaterial().isSolid(); }
    /** The note block instrument the block gives; the stand-in's blocks all give the harp. */
    public net.minecraft.world.level.block.state.properties.BlockPropertyInstrument A() { return net.minecraft.world.level.block.state.properties.BlockPropertyInstrument.harp; }
    /** The value of the property, as the block data's text holds it. */
    @SuppressWarnings("unchecked")
    public <T> T c(net.minecraft.world.level.block.state.properties.IBlockState<T> property) {
        String text = data.getAsString();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[\\[,]" + property.name + "=([^,\\]]*)").matcher(text);
        if (!m.find()) return null;
        String v = m.group(1);
        return (T) (v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v);
    }
}
