/*
 * Builds the pack hosting backend selected by Config.resourcePackHostType and registers the join
 * listener. Unless hosting is disabled, it also registers a packet listener, and it keeps a
 * per-player pack status map. NONE is never stored: setting it removes the entry, and getStatus
 * reports NONE for any player without an entry. shutdown calls the host's prepare and then
 * unregisters both listeners.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class ResourcePackManager {
    public final long delayTicks;
    public final ResourcePackJoinListener listener;
    public FileIdentifier pack;
    public ResourcePackHost host;
    @Nullable
    public ResourcePackListener packetListener = null;
    public final boolean kickOnDecline;
    /**
     * A WeakHashMap lets an entry go once its Player object is no longer referenced elsewhere.
     */
    private final WeakHashMap<Player, ResourcePackStatus> playerStatus = new WeakHashMap<>();

    public ResourcePackManager(Plugin plugin) {
        switch (Config.resourcePackHostType) {
            case LOBFILE:
                host = new LobFilePackHost(plugin, this);
                break;
            case AUTO_EXTERNAL_LEGACY:
                host = new LegacyAutoExternalHost(plugin, this);
                break;
            case EXTERNAL:
                host = new DropboxPackHost(plugin, this);
                break;
            case SELF_HOST:
                host = new SelfPackHost(plugin, this);
                break;
            case NO_HOST:
                host = new DisabledPackHandler(plugin, this);
                break;
            // Any host type not matched above gets NoHostingMethod.
            default:
                host = new NoHostingMethod(plugin, this);
        }
        // When the settings are absent, kick on decline defaults to true and the delay defaults to
        // 1 tick.
        this.kickOnDecline = Main.config.getBooleanOr("resource-pack.kick-player-on-decline", true);
        this.delayTicks = Main.config.getIntOr("resource-pack.delay-ticks", 1);
        // Built after host is assigned, since it receives this manager.
        this.pack = new FileIdentifier(this);

        this.listener = new ResourcePackJoinListener();
        listener.register();
        if (packetListener != null)
            packetListener.unregister();

        // With NO_HOST no packet listener is created, so packetListener stays null and shutdown
        // skips it.
        if (Config.resourcePackHostType != HostType.NO_HOST) {
            this.packetListener = new ResourcePackListener(this);
            packetListener.register(plugin);
        }

        // After a reload, each online player without a stored status is marked INSTALLED and a
        // warning is logged for that player.
        if (Main.isReloaded())
            for (Player player : Bukkit.getOnlinePlayers())
                if (!playerStatus.containsKey(player)) {
                    ConsoleLog.info("Warning: forcefully setting player resourcepack status to installed because the plugin was reloaded.");
                    setStatus(player, ResourcePackStatus.INSTALLED);
                }
    }

    public void setStatus(Player player, ResourcePackStatus status) {
        if (status == ResourcePackStatus.NONE) {
            this.playerStatus.remove(player);
            return;
        }

        playerStatus.put(player, status);
    }

    public void clearStatus(Player player) {
        this.playerStatus.remove(player);
    }

    public ResourcePackStatus getStatus(Player player) {
        if (!this.playerStatus.containsKey(player))
            return ResourcePackStatus.NONE;
        return this.playerStatus.get(player);
    }

    public boolean isInstalled(Player player) {
        ResourcePackStatus status = this.playerStatus.get(player);
        // A player with no entry counts as not installed.
        if (status == null) return false;
        return status == ResourcePackStatus.INSTALLED;
    }

    public void shutdown() {
        host.prepare();
        if (packetListener != null)
            packetListener.unregister();
        listener.unregister();
    }
}
