/*
 * Forwards each received packet's key, read from field index 1, to the owning handler as a string.
 * For outgoing packets, it cancels one packet for any player the owner reports as recipe-book
 * blocked, and clears that flag in the same step.
 */
package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class AutoRecipeListener2 extends PacketAdapter {
    final RecipeProtocolHandler owner;

    AutoRecipeListener2(RecipeProtocolHandler owner, PacketAdapter.AdapterParameteters parameters) {
        super(parameters);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        MinecraftKey recipe = (MinecraftKey) packet.getModifier().read(1);

        owner.handleRecipeRequest(event, packet, recipe.toString());
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (owner.isRecipeBookBlocked(event.getPlayer())) {
            // The flag is cleared before the cancel, so only the first outgoing packet after a
            // block is suppressed.
            RecipeProtocolHandler.setRecipeBookBlocked(event.getPlayer(), false);
            event.setCancelled(true);
        }
    }
}
