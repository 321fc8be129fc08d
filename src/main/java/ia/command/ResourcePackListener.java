/*
 * Connects player resource-pack events to the shared ResourcePackManager. register adds this
 * object as a Bukkit event listener and adds a packet listener for outgoing add-resource-pack
 * packets; unregister removes both. Join events go to the manager's host pack handler. Client
 * status events become ResourcePackStatus values, may kick the player, and open or close a session
 * on the manager's listener. Quit clears the stored status.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;

import java.text.MessageFormat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.Plugin;

public class ResourcePackListener implements Lifecycle {
    /**
     * Set by the packet listener once it has logged the warning about another plugin's pack, so
     * that warning appears at most once while this listener exists.
     */
    boolean warnedOtherPack;
    private PacketListener packListener = null;
    private final ResourcePackManager manager;

    public ResourcePackListener(ResourcePackManager manager) {
        this.manager = manager;
        // Both the play-phase and configuration-phase versions of the add-resource-pack packet are
        // watched, so packs sent in either phase reach the same handler.
        final PacketType[] types = new PacketType[2];
        types[0] = PacketType.Play.Server.ADD_RESOURCE_PACK;
        types[1] = PacketType.Configuration.Server.ADD_RESOURCE_PACK;
        // Built once and kept in a field, so unregister removes the same listener instance that
        // register added.
        this.packListener = new ResourcePackPacketListener(
                this,
                Main.getInstance(),
                ListenerPriority.HIGHEST,
                types,
                manager);
    }

    public void register(Plugin plugin) {
        EventBus.register(this, plugin);
        PacketSender.registerListener(this.packListener);
    }

    @Override
    public void unregister() {
        EventBus.unregister(this);
        PacketSender.unregisterListener(this.packListener);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // When packs are applied on chunk load, the join event sends nothing.
        if (Config.applyResourcePackOnChunkLoad) {
            return;
        }

        // A disabled host never receives join events.
        if (this.manager.host instanceof DisabledPackHandler) {
            return;
        }

        this.manager.host.onPlayerJoin(event);
    }

    @EventHandler
    public void onResourcePackStatus(PlayerResourcePackStatusEvent event) {
        // First pass: store the new status and decide on kicks. DISCARDED, INVALID_URL and
        // FAILED_RELOAD store no status. Where a kick happens, it comes before the status is
        // stored, so a kicked player still gets the status recorded.
        switch (event.getStatus()) {
            case ACCEPTED:
                this.manager.setStatus(event.getPlayer(), ResourcePackStatus.PLAYER_DOWNLOADING);
                break;
            case SUCCESSFULLY_LOADED:
                this.manager.setStatus(event.getPlayer(), ResourcePackStatus.INSTALLED);
                break;
            case DECLINED:
                // A kick needs both the config flag and the player lacking the bypass permission;
                // the same permission also exempts the player from the three failure kicks below.
                if (Main.config.getBoolean("resource-pack.kick-player-on-decline") && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.language.translate("resourcepack-kick-declined"));
                }
                this.manager.setStatus(event.getPlayer(), ResourcePackStatus.DECLINED);
                break;
            case FAILED_DOWNLOAD:
                if (Main.config.getBoolean("resource-pack.kick-player-on-fail") && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.language.translate("resourcepack-error-failed-download"));
                }
                this.manager.setStatus(event.getPlayer(), ResourcePackStatus.FAILED_DOWNLOAD);
                break;
            case DISCARDED:
                if (Main.config.getBoolean("resource-pack.kick-player-on-fail") && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.language.translate("resourcepack-error-discarded"));
                }
                break;
            case INVALID_URL:
                // An invalid URL never kicks. The player gets a message, and the console gets the
                // player name and the pack UUID.
                event.getPlayer().sendMessage(Main.language.translate("resourcepack-error-invalid-url"));
                ConsoleLog.warn(MessageFormat.format("Invalid resourcepack URL. Failed to apply it to player {0}",
                        event.getPlayer().getName()));
                ConsoleLog.warn(MessageFormat.format("Pack UUID: {0}", event.getID()));
                break;
            case FAILED_RELOAD:
                if (Main.config.getBoolean("resource-pack.kick-player-on-fail") && !event.getPlayer().hasPermission("ia.resourcepack.bypasskick")) {
                    event.getPlayer().kickPlayer(Main.language.translate("resourcepack-error-failed-reload"));
                }
                break;
        }

        // Second pass, skipped for offline players. ACCEPTED opens a session, and every other
        // handled status closes it.
        if (event.getPlayer().isOnline()) {
            switch (event.getStatus()) {
                case ACCEPTED:
                    this.manager.listener.startSession(event.getPlayer());
                    break;
                case SUCCESSFULLY_LOADED:
                case DECLINED:
                case FAILED_DOWNLOAD:
                case DISCARDED:
                case INVALID_URL:
                case FAILED_RELOAD:
                    this.manager.listener.endSession(event.getPlayer());
                    break;
            }
        }
    }


    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Removes the player's stored status, so a later join starts without one.
        this.manager.clearStatus(event.getPlayer());
    }
}
