// Stand-in for the Minecraft server internals: EntityShulker, a shulker, with the members the plugin calls.
package net.minecraft.world.entity.monster;

public class EntityShulker extends net.minecraft.world.entity.EntityInsentient {
    public EntityShulker(net.minecraft.world.entity.EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); }
    /** Sets no AI. */
    public void n(boolean flag) { aware = !flag; }
    /** Sets the velocity (1.20.6 name). */
    public void h(net.minecraft.world.phys.Vec3D velocity) { i(velocity); }
}
