// Stand-in for the Minecraft server internals: Vector3f, a rotation of three floats, with the members the plugin calls.
package net.minecraft.core;

public class Vector3f {
    private final float x, y, z;
    public Vector3f(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    /** x, y and z. */
    public float b() { return x; }
    public float c() { return y; }
    public float d() { return z; }
}
