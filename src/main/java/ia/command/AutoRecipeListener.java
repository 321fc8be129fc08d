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
        if(!recipebook.needsRecipeSync(event.getPlayer())) return;

        RecipebookV1206.syncRecipes(event.getPlayer(), false);
        // The original packet is cancelled because syncRecipes sends its own replacement.
        event.setCancelled(true);
    }
}
