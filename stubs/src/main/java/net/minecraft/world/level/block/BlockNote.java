// Stand-in for the Minecraft server internals: BlockNote, the note block, with the members the plugin calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateInteger;

public class BlockNote {
    /** note */
    public static final BlockStateInteger d = new BlockStateInteger("note");

    /** The pitch of the note 0..24: two octaves around 1.0. */
    public static float b(int note) { return (float) Math.pow(2.0, (note - 12) / 12.0); }
}
