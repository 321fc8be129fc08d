// Stand-in for the Minecraft server internals: EntityInsentient, a mob with AI, with the members the plugin calls.
package net.minecraft.world.entity;

public class EntityInsentient extends EntityLiving {
    public boolean aware = true;
    /** The body and look controls, which the plugin swaps for its own. */
    private net.minecraft.world.entity.ai.control.EntityAIBodyControl bodyControl = new net.minecraft.world.entity.ai.control.EntityAIBodyControl(this);
    private net.minecraft.world.entity.ai.control.ControllerLook lookControl = new net.minecraft.world.entity.ai.control.ControllerLook(this);
    public EntityInsentient() { }
    public EntityInsentient(EntityTypes<?> type, net.minecraft.world.level.World level) { super(type, level); }
    /** The maximum head rotation (1.21 and 1.20.6 names). */
    public int ae() { return 75; }
    public int ab() { return 75; }
    private final net.minecraft.world.entity.ai.navigation.NavigationAbstract navigation = new net.minecraft.world.entity.ai.navigation.NavigationAbstract();
    /** The navigation (1.21 and 1.20.6 names). */
    public net.minecraft.world.entity.ai.navigation.NavigationAbstract N() { return navigation; }
    public net.minecraft.world.entity.ai.navigation.NavigationAbstract K() { return navigation; }
    /** The head rotation speed and the maximum head pitch (names by version). */
    public int fM() { return 10; }
    public int ac() { return 40; }
    public int aa() { return 40; }
    /** Sets the pitch (1.21 and 1.20.6 names). */
    public void u(float pitch) { n(pitch); }
    public void s(float pitch) { n(pitch); }
}
