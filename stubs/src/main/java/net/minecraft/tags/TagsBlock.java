// Stand-in for the Minecraft server internals: TagsBlock, the block tags by their fields, with the fields the plugin reads. The stand-in's tags are empty.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;

public class TagsBlock {
    public static final TagKey<Block> t = new TagKey<>(Set.of());
    public static final TagKey<Block> u = new TagKey<>(Set.of());
    public static final TagKey<Block> O = new TagKey<>(Set.of());
    public static final TagKey<Block> P = new TagKey<>(Set.of());
    public static final TagKey<Block> bA = new TagKey<>(Set.of());
}
