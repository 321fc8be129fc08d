// Stand-in for the Minecraft server internals: BlockFluids, the liquid blocks, with the fields the plugin reads.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.EnumDirection;

public class BlockFluids {
    /** The faces a liquid flows through: all but up. */
    public static final List<EnumDirection> e = List.of(EnumDirection.a, EnumDirection.c, EnumDirection.d, EnumDirection.e, EnumDirection.f);
}
