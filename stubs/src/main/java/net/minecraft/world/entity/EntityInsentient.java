// Stand-in for the Minecraft server internals: EntityInsentient, a mob with AI, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityInsentient extends EntityLiving {
    public boolean aware = true;
    public EntityInsentient() { }
    public EntityInsentient(EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); }
    /** The maximum head rotation (1.21 and 1.20.6 names). */
    public int ae() { return 75; }
    public int ab() { return 75; }
}
