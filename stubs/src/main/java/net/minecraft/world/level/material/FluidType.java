// Stand-in for the Minecraft server internals: FluidType, a kind of liquid, with the members the plugin calls.
package net.minecraft.world.level.material;

public class FluidType {
    private final int tickDelay;

    public FluidType(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    /** The ticks between two flow steps in the world: 5 for water, 30 for lava. */
    public int a(net.minecraft.world.level.World world) { return tickDelay; }
}
