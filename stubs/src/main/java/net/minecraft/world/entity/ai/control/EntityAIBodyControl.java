// Stand-in for the Minecraft server internals: EntityAIBodyControl, a mob's body rotation control, with the members the plugin calls.
package net.minecraft.world.entity.ai.control;

public class EntityAIBodyControl {
    /** The mob. */
    protected final net.minecraft.world.entity.EntityInsentient mob;
    public EntityAIBodyControl(net.minecraft.world.entity.EntityInsentient mob) { this.mob = mob; }
    /** Ticks the control. */
    public void a() { }
    /** The angle turned from one toward another by at most the step. */
    protected float c(float from, float to, float step) { return net.minecraft.util.MathHelper.c(from, to, step); }
}
