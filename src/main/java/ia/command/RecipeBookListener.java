/*
 * Passes the key at field index 1 of each received packet to the RecipebookV121 owner as a string.
 * When the owner reports a player as blocked, it cancels a single outgoing packet for that player
 * and clears the block flag.
 */
package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class RecipeBookListener extends PacketAdapter {
    final RecipebookV121 owner;

    RecipeBookListener(RecipebookV121 owner, PacketAdapter.AdapterParameteters parameters) {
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
            // Because the flag is reset here, the next outgoing packet for this player passes
            // unless the owner blocks it again.
            RecipebookV121.setRecipeBookBlocked(event.getPlayer(), false);
            event.setCancelled(true);
        }
    }
}
