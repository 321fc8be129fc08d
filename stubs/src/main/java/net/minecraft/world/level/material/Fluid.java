// Stand-in for the Minecraft server internals: Fluid, the liquid in a block, with the members the plugin calls.
package net.minecraft.world.level.material;

public class Fluid {
    /** No liquid. */
    public static final Fluid EMPTY = new Fluid(null);

    private final FluidType type;

    public Fluid(FluidType type) {
        this.type = type;
    }

    /** Whether there is no liquid. */
    public boolean c() { return type == null; }

    /** The kind of liquid. */
    public FluidType a() { return type; }
}
