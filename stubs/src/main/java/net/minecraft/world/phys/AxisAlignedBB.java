// Stand-in for the Minecraft server internals: AxisAlignedBB, an axis-aligned box, with the members the plugin calls.
package net.minecraft.world.phys;

public class AxisAlignedBB {
    /** min x, y, z and max x, y, z. */
    public final double a, b, c, d, e, f;
    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) { this.a = Math.min(x1, x2); this.b = Math.min(y1, y2); this.c = Math.min(z1, z2); this.d = Math.max(x1, x2); this.e = Math.max(y1, y2); this.f = Math.max(z1, z2); }
}
