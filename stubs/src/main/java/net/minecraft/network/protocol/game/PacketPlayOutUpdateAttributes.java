// Stand-in for the Minecraft server internals: PacketPlayOutUpdateAttributes, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutUpdateAttributes implements net.minecraft.network.protocol.Packet {
    private int entityId;
    private final java.util.List<AttributeSnapshot> attributes = new java.util.ArrayList<>();
    public PacketPlayOutUpdateAttributes(int entityId, java.util.Collection<net.minecraft.world.entity.ai.attributes.AttributeModifiable> instances) {
        this.entityId = entityId;
        for (net.minecraft.world.entity.ai.attributes.AttributeModifiable instance : instances) {
            attributes.add(new AttributeSnapshot(instance.attribute, instance.base, instance.c()));
        }
    }
    /** The entity id. */
    public int b() { return entityId; }
    /** The attribute values. */
    public java.util.List<AttributeSnapshot> e() { return attributes; }
    public record AttributeSnapshot(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.AttributeBase> a, double b, java.util.Collection<net.minecraft.world.entity.ai.attributes.AttributeModifier> c) {
    }
}
