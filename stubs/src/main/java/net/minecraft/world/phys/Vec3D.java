// Stand-in for the Minecraft server internals: Vec3D, a vector of doubles, with the members the plugin calls.
package net.minecraft.world.phys;

public class Vec3D {
    /** x */
    public double c;
    /** y */
    public double d;
    /** z */
    public double e;
    public Vec3D(double x, double y, double z) {
        this.c = x;
        this.d = y;
        this.e = z;
    }
    /** The zero vector. */
    public static final Vec3D b = new Vec3D(0, 0, 0);
    /** x, y and z. */
    public double a() { return c; }
    public double b() { return d; }
    public double c() { return e; }
}
