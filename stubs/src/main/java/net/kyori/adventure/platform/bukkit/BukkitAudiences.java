// Stand-in for adventure-platform-bukkit (carried relocated by the companion library): BukkitAudiences,
// with the members the plugin calls, on top of the real adventure-api. Messages reach the stand-in
// player as legacy text.
package net.kyori.adventure.platform.bukkit;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitAudiences {
    public static BukkitAudiences create(Plugin plugin) { return new BukkitAudiences(); }

    public Audience player(Player player) {
        return new Audience() {
            @Override
            public void sendMessage(Component message) {
                player.sendMessage(LegacyComponentSerializer.legacySection().serialize(message));
            }
        };
    }

    /** Nothing is held open on the stand-in server. */
    public void close() { }
}
