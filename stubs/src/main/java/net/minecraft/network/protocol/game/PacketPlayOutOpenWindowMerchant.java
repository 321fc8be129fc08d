// Stand-in for the Minecraft server internals: PacketPlayOutOpenWindowMerchant, the trades of an open merchant window, with the members the plugin calls.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.trading.MerchantRecipeList;

public class PacketPlayOutOpenWindowMerchant implements net.minecraft.network.protocol.Packet {
    private final int containerId;
    private final MerchantRecipeList offers;

    public PacketPlayOutOpenWindowMerchant(int containerId, MerchantRecipeList offers) {
        this.containerId = containerId;
        this.offers = offers;
    }

    /** The window id. */
    public int b() { return containerId; }

    /** The trades. */
    public MerchantRecipeList e() { return offers; }
}
