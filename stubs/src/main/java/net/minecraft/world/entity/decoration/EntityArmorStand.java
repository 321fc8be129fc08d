// Stand-in for the Minecraft server internals: EntityArmorStand, an armor stand, with the members the plugin calls.
package net.minecraft.world.entity.decoration;

public class EntityArmorStand extends net.minecraft.world.entity.EntityLiving {
    /** The head pose and the right arm pose accessors (1.21 names). */
    public static final net.minecraft.network.syncher.DataWatcherObject<net.minecraft.core.Vector3f> bI = new net.minecraft.network.syncher.DataWatcherObject<>(16, null);
    public static final net.minecraft.network.syncher.DataWatcherObject<net.minecraft.core.Vector3f> bL = new net.minecraft.network.syncher.DataWatcherObject<>(19, null);
    /** The same accessors (1.20.6 names). */
    public static final net.minecraft.network.syncher.DataWatcherObject<net.minecraft.core.Vector3f> bH = bI;
    public static final net.minecraft.network.syncher.DataWatcherObject<net.minecraft.core.Vector3f> bK = bL;
    /** The head pose (1.21 and 1.20.6 names). */
    public net.minecraft.core.Vector3f ch = new net.minecraft.core.Vector3f(0, 0, 0);
    public net.minecraft.core.Vector3f cg = ch;
    public EntityArmorStand(net.minecraft.world.level.World level, double x, double y, double z) { super(net.minecraft.world.entity.EntityTypes.armorStand, level); h(x, y, z);
        ar().a(bI, new net.minecraft.core.Vector3f(0, 0, 0)); ar().a(bL, new net.minecraft.core.Vector3f(-15, 0, 10)); }
    /** Sets the head pose. */
    public void a(net.minecraft.core.Vector3f pose) { this.ch = pose; this.cg = pose; }
    /** Sets the right arm pose. */
    public void d(net.minecraft.core.Vector3f pose) { }
    /** Sets small, arms, no base plate and marker flags (names by version). */
    public void b(boolean flag) { }
    public void o(boolean flag) { }
    public void p(boolean flag) { }
    public void u(boolean flag) { }
    public void v(boolean flag) { }
    /** Sets the body yaw (names by version). */
    public void s(float yaw) { aY = yaw; }
    public void u(float yaw) { aY = yaw; }
}
