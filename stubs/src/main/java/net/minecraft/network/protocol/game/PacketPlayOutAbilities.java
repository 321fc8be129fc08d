// Stand-in for the Minecraft server internals: PacketPlayOutAbilities, a packet, with the members the plugin calls.
package net.minecraft.network.protocol.game;

public class PacketPlayOutAbilities implements net.minecraft.network.protocol.Packet {
    private final net.minecraft.world.entity.player.PlayerAbilities abilities;
    public PacketPlayOutAbilities(net.minecraft.world.entity.player.PlayerAbilities abilities) { this.abilities = abilities; }
}
