package ia.command;

import org.bukkit.entity.Player;

/**
 * A player applying the resource pack. While locked the client is shown as in spectator mode, and
 * release shows it its own game mode again.
 */
public class ResourcePackSession {
    private final Player player;
    private boolean locked;

    public ResourcePackSession(Player player) {
        this.player = player;
    }

    public void lock() {
        locked = true;
        PlayerAbilityManager.resetFlySpeed(player);
    }

    public void release() {
        if (!locked)
            return;
        locked = false;
        PlayerAbilityManager.applyFlySpeedTemporarily(player);
    }
}
