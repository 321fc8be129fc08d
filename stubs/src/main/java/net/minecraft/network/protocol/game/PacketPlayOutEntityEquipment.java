// Stand-in for the Minecraft server internals: PacketPlayOutEntityEquipment, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutEntityEquipment implements net.minecraft.network.protocol.Packet {
    private final int id;
    private final java.util.List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> slots;
    public PacketPlayOutEntityEquipment(int id, java.util.List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> slots) { this.id = id; this.slots = slots; }
    /** The entity id. */
    public int b() { return id; }
    /** The slots and their items. */
    public java.util.List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> e() { return slots; }
}
