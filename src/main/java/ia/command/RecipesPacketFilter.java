/*
 * Filters an outgoing recipes packet for the RecipebookV121 path by dropping keys whose string
 * starts with the custom prefix. It does this for both the b() list, written to field 1, and the
 * e() list, written to field 2, keeping the remaining keys in order.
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

class RecipesPacketFilter extends PacketAdapter {
    RecipesPacketFilter(RecipebookV121 owner, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketPlayOutRecipes packet = (PacketPlayOutRecipes) event.getPacket().getHandle();
        List<MinecraftKey> recipes = new ArrayList<>();
        List<MinecraftKey> toggle = new ArrayList<>();
        for (MinecraftKey key : packet.b()) {
            if (key.b().startsWith(RecipebookBase.CUSTOM_PREFIX)) continue;
            recipes.add(key);
        }
        for (MinecraftKey key : packet.e()) {
            if (key.b().startsWith(RecipebookBase.CUSTOM_PREFIX)) continue;
            toggle.add(key);
        }

        // Both fields are overwritten with fresh lists, which may be empty if every key was
        // custom.
        event.getPacket().getModifier().write(1, recipes);
        event.getPacket().getModifier().write(2, toggle);
    }
}
