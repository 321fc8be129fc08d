package ia.command;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.plugin.Plugin;

/**
 * Keeps the custom entity packet listeners of one load: a player's emote ends when they respawn.
 */
public class EntityHandler implements Lifecycle
{
    final Plugin plugin;
    final Core core;
    private final RespawnListener respawnListener;

    public EntityHandler(Plugin plugin, Core core)
    {
        this.plugin = plugin;
        this.core = core;
        this.respawnListener = new RespawnListener();
        ProtocolLibrary.getProtocolManager().addPacketListener(respawnListener);
    }

    @Override
    public void unregister()
    {
        ProtocolLibrary.getProtocolManager().removePacketListener(respawnListener);
        Lifecycle.super.unregister();
    }
}
