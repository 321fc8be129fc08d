// Stand-in for the Minecraft server internals: Entity, a server entity, with the members the plugin calls.
package net.minecraft.world.entity;

public class Entity {
    /** The shared flags byte, synced data index 0. */
    public static final net.minecraft.network.syncher.DataWatcherObject<Byte> ap = new net.minecraft.network.syncher.DataWatcherObject<>(0, null);
    private static int nextId = 1;
    private final int id = nextId++;
    private final java.util.UUID uuid = java.util.UUID.randomUUID();
    protected net.minecraft.world.level.World level;
    protected EntityTypes<?> type;
    private double x, y, z;
    private float yaw, pitch, headYaw;
    private boolean invisible;
    private net.minecraft.world.phys.Vec3D velocity = net.minecraft.world.phys.Vec3D.b;
    private net.minecraft.world.phys.AxisAlignedBB box = new net.minecraft.world.phys.AxisAlignedBB(0, 0, 0, 0, 0, 0);
    /** The dimensions, which the plugin sets by reflection. */
    private EntitySize dimensions = new EntitySize(0, 0, 0, null, true);
    private final net.minecraft.network.syncher.DataWatcher data = new net.minecraft.network.syncher.DataWatcher();
    { data.a(ap, (byte) 0); }
    /** The tracker (1.20.6); the stand-in tracks no entities. */
    public net.minecraft.server.level.PlayerChunkMap.EntityTracker tracker;
    /** The tracker (1.21); the stand-in tracks no entities. */
    public net.minecraft.server.level.PlayerChunkMap.EntityTracker moonrise$getTrackedEntity() { return tracker; }
    /** The previous tick's x and z. */
    public double L, N;
    public Entity() { }
    /** The stand-in server puts the entity in its world when it spawns it. */
    public void setLevel(net.minecraft.world.level.World level) { this.level = level; }
    public Entity(EntityTypes<?> type, net.minecraft.world.level.World level) { this.type = type; this.level = level; }
    /** The entity id (1.21 name). */
    public int an() { return id; }
    /** The entity id (1.20.6 name). */
    public int al() { return id; }
    /** The unique id. */
    public java.util.UUID cz() { return uuid; }
    /** The type (1.21 name). */
    public EntityTypes<?> am() { return type; }
    /** The type (1.20.6 name). */
    public EntityTypes<?> ak() { return type; }
    /** The synced data (1.21 name). */
    public net.minecraft.network.syncher.DataWatcher ar() { return data; }
    /** The synced data (1.20.6 name). */
    public net.minecraft.network.syncher.DataWatcher ap() { return data; }
    /** The world (1.21 name). */
    public net.minecraft.world.level.World dO() { return level; }
    /** The world (1.20.6 name). */
    public net.minecraft.world.level.World dP() { return level; }
    /** The position (1.21 name). */
    public net.minecraft.world.phys.Vec3D dm() { return new net.minecraft.world.phys.Vec3D(x, y, z); }
    /** The position (1.20.6 name). */
    public net.minecraft.world.phys.Vec3D dn() { return dm(); }
    /** The velocity (1.21 name). */
    public net.minecraft.world.phys.Vec3D dr() { return velocity; }
    /** The velocity (1.20.6 name). */
    public net.minecraft.world.phys.Vec3D ds() { return velocity; }
    /** Sets the velocity. */
    public void i(net.minecraft.world.phys.Vec3D velocity) { this.velocity = velocity; }
    /** x, eye y and z (1.21 names). */
    public double dt() { return x; }
    public double dx() { return y + box.e - box.b; }
    public double dz() { return z; }
    /** x, eye y and z (1.20.6 names). */
    public double du() { return x; }
    public double dy() { return dx(); }
    public double dA() { return z; }
    /** Yaw and pitch (1.21 names). */
    public float dE() { return yaw; }
    public float dG() { return pitch; }
    /** Yaw and pitch (1.20.6 names). */
    public float dF() { return yaw; }
    public float dH() { return pitch; }
    /** The head yaw (1.21 and 1.20.6 names). */
    public float ct() { return headYaw; }
    public float cs() { return headYaw; }
    /** Sets the head yaw. */
    public void t(float headYaw) { this.headYaw = headYaw; }
    public void r(float headYaw) { this.headYaw = headYaw; }
    /** Sets the yaw. */
    public void p(float yaw) { this.yaw = yaw; }
    public void o(float yaw) { this.yaw = yaw; }
    /** Sets the pitch. */
    public void n(float pitch) { this.pitch = pitch; }
    /** The eye height. */
    public float cL() { return (float) (box.e - box.b) * 0.85f; }
    /** The bounding box (1.20.6 name). */
    public net.minecraft.world.phys.AxisAlignedBB cK() { return box; }
    /** Sets the bounding box. */
    public void a(net.minecraft.world.phys.AxisAlignedBB box) { this.box = box; }
    /** Moves to the position and rotation. */
    public void a(double x, double y, double z, float yaw, float pitch) { h(x, y, z); this.yaw = yaw; this.pitch = pitch; }
    /** Sets the position. */
    public void h(double x, double y, double z) { this.L = this.x; this.N = this.z; this.x = x; this.y = y; this.z = z; }
    public void a_(double x, double y, double z) { h(x, y, z); }
    /** Sets the position from a vector (1.21 and 1.20.6 names). */
    public void c(net.minecraft.world.phys.Vec3D pos) { h(pos.c, pos.d, pos.e); }
    public void b(net.minecraft.world.phys.Vec3D pos) { c(pos); }
    /** Sets invisible. */
    public void k(boolean invisible) { this.invisible = invisible; }
    /** Sets no gravity. */
    public void f(boolean flag) { }
    /** Sets silent. */
    public void j(boolean flag) { }
    /** Sets the level callback. */
    public void a(net.minecraft.world.level.entity.EntityInLevelCallback callback) { }
    /** The squared distance to the other entity. */
    public double f(Entity other) { double dx = x - other.x, dy = y - other.y, dz = z - other.z; return dx * dx + dy * dy + dz * dz; }
}
