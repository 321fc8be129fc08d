// Stand-in for the Minecraft server internals: PacketPlayOutSpawnEntity, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutSpawnEntity implements net.minecraft.network.protocol.Packet {
    public final int id;
    public final java.util.UUID uuid;
    public final double x, y, z;
    public final net.minecraft.world.entity.EntityTypes<?> type;
    public PacketPlayOutSpawnEntity(int id, java.util.UUID uuid, double x, double y, double z, float pitch, float yaw, net.minecraft.world.entity.EntityTypes<?> type, int data, net.minecraft.world.phys.Vec3D velocity, double headYaw) { this.id = id; this.uuid = uuid; this.x = x; this.y = y; this.z = z; this.type = type; }
    public PacketPlayOutSpawnEntity(net.minecraft.world.entity.Entity entity) { this(entity.al(), entity.cz(), entity.du(), entity.dm().d, entity.dA(), entity.dH(), entity.dF(), entity.ak(), 0, entity.ds(), entity.cs()); }
}
