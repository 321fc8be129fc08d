// Stand-in for the Minecraft server internals: PacketPlayOutMount, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutMount implements net.minecraft.network.protocol.Packet {
    private final int vehicle;
    private final int[] passengers;
    public PacketPlayOutMount(net.minecraft.world.entity.Entity vehicle) { this.vehicle = vehicle.an(); this.passengers = new int[0]; }
}
