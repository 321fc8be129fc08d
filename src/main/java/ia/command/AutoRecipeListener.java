package ia.command;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

class AutoRecipeListener extends PacketAdapter
{
    final RecipebookV1206 recipebook;

    AutoRecipeListener(final RecipebookV1206 recipebook, PacketAdapter.AdapterParameteters params)
    {
        super(params);
        this.recipebook = recipebook;
    }

    @Override
    public void onPacketReceiving(final PacketEvent event)
    {
    }

    @Override
    public void onPacketSending(final PacketEvent event)
    {
        // Packets pass untouched unless this player still needs a sync.
        if(!recipebook.isRecipeBookBlocked(event.getPlayer())) return;

        RecipebookV1206.setRecipeBookBlocked(event.getPlayer(), false);
        // The block lasts for one reply only: it is cleared and that packet is cancelled.
        event.setCancelled(true);
    }
}
