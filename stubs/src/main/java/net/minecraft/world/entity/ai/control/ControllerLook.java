// Stand-in for the Minecraft server internals: ControllerLook, a mob's look control, with the members the plugin calls.
package net.minecraft.world.entity.ai.control;

public class ControllerLook {
    /** The mob. */
    protected final net.minecraft.world.entity.EntityInsentient a;
    /** The yaw and pitch speeds. */
    protected float b, c;
    /** The ticks left looking. */
    protected int d;
    /** The point looked at. */
    protected double e, f, g;
    public ControllerLook(net.minecraft.world.entity.EntityInsentient mob) { this.a = mob; }
    /** Ticks the control. */
    public void a() { }
}
