package dev.lone.itemsadder.Core.OtherPlugins.viaversion;

import com.viaversion.viaversion.api.Via;
import org.bukkit.entity.Player;

/** The protocol version of each player's client, read from ViaVersion when it is installed. */
public class Protocol {
    /** Protocol numbers of the 1.16 clients (1.16 to 1.16.5). */
    private static final int FIRST_1_16 = 735, LAST_1_16 = 754;
    private static boolean hasViaVersion;

    public static void setHasViaVersion(boolean hasViaVersion, boolean debug) {
        Protocol.hasViaVersion = hasViaVersion;
    }

    /** Whether the player plays with a 1.16 client, which ViaVersion lets join a newer server. */
    public static boolean is_1_16(Player player) {
        if (!hasViaVersion) {
            return false;
        }
        int version = Via.getAPI().getPlayerVersion(player.getUniqueId());
        return version >= FIRST_1_16 && version <= LAST_1_16;
    }
}
