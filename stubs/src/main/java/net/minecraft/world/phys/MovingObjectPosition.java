// Stand-in for the Minecraft server internals: MovingObjectPosition, a ray trace hit, with the members the plugin calls.
package net.minecraft.world.phys;

public class MovingObjectPosition {
    /** Missed, a block, an entity. */
    public enum EnumMovingObjectType { a, b, c }
    protected Vec3D location;
    protected MovingObjectPosition() { }
    protected MovingObjectPosition(Vec3D location) { this.location = location; }
    /** Where the ray hit. */
    public Vec3D e() { return location; }
}
