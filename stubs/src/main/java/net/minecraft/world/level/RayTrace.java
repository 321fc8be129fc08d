// Stand-in for the Minecraft server internals: RayTrace, a ray trace query, with the members the plugin calls.
package net.minecraft.world.level;

public class RayTrace {
    public enum BlockCollisionOption { a, b, c, d }
    public enum FluidCollisionOption { a, b, c, d }
    public final net.minecraft.world.phys.Vec3D from, to;
    public final BlockCollisionOption block;
    public final FluidCollisionOption fluid;
    public RayTrace(net.minecraft.world.phys.Vec3D from, net.minecraft.world.phys.Vec3D to, BlockCollisionOption block, FluidCollisionOption fluid, net.minecraft.world.entity.Entity entity) { this.from = from; this.to = to; this.block = block; this.fluid = fluid; }
}
