/*
 * Drops custom recipes from the outgoing recipe-list packet. Keys whose b() string starts with
 * CUSTOM_PREFIX are removed from both key lists the packet carries, and the filtered copies are
 * written into packet fields 1 and 2.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutRecipes;
import net.minecraft.resources.MinecraftKey;

import org.bukkit.plugin.Plugin;

class RecipesListener extends PacketAdapter {
    RecipesListener(RecipebookV1206 recipebook, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketPlayOutRecipes packet = (PacketPlayOutRecipes) event.getPacket().getHandle();
        List<MinecraftKey> recipeKeys = new ArrayList<>();
        List<MinecraftKey> highlightKeys = new ArrayList<>();
        // Builds new lists rather than editing in place, and keeps every other key in its original
        // order.
        for (MinecraftKey key : packet.b()) {
            if (!key.b().startsWith(RecipebookBase.CUSTOM_PREFIX)) recipeKeys.add(key);
        }
        for (MinecraftKey key : packet.e()) {
            if (!key.b().startsWith(RecipebookBase.CUSTOM_PREFIX)) highlightKeys.add(key);
        }
        // Field 1 receives the filtered b() list and field 2 the filtered e() list.
        event.getPacket().getModifier().write(1, recipeKeys);
        event.getPacket().getModifier().write(2, highlightKeys);
    }
}
