/*
 * Inspects each outgoing add-resource-pack packet before the client receives it. When the URL
 * differs from the host's pack URL, the packet is reported as a foreign ResourcePackSendEvent.
 * Depending on config it is then let through, with a one-time warning tracked on the owning
 * listener, or cancelled. When the URL matches, the player is marked SERVER_SENT,
 * configuration-phase fields are rewritten, and the event fires as the plugin's own. When the
 * packet is handled asynchronously, events are scheduled onto the main thread.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.ResourcePackSendEvent;

import java.util.Optional;
import java.util.UUID;

import lonelibs.net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class ResourcePackPacketListener extends PacketAdapter {
    final ResourcePackManager manager;
    final ResourcePackListener owner;

    ResourcePackPacketListener(ResourcePackListener owner, Plugin plugin, ListenerPriority priority, PacketType[] packetsSrverToClient, ResourcePackManager resourcePackManager) {
        super(plugin, priority, packetsSrverToClient);
        this.owner = owner;
        this.manager = resourcePackManager;
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        // With the disabled host, nothing is inspected or cancelled.
        if (manager.host instanceof DisabledPackHandler) {
            return;
        }

        PacketContainer packetContainer = event.getPacket();
        PacketType packetType = event.getPacketType();
        Player player = event.getPlayer();
        // Reads the pack UUID and the first two string fields of the packet, used here as the URL
        // and then the hash.
        UUID packUUID = packetContainer.getUUIDs().read(0);
        String url = packetContainer.getStrings().read(0);
        String hash = packetContainer.getStrings().read(1);

        if (Config.logPlayerResourcePackInstall) {
            ConsoleLog.info("Installing resourcepack: " + player.getName() + " | " + url + " | " + packUUID + " | " + hash);
        }

        // Any URL other than the host's counts as another plugin's pack.
        if (!url.equals(manager.host.getPackUrl())) {
            if (event.isAsync()) {
                // Bukkit events are fired on the main thread, so an asynchronously handled packet
                // schedules the call instead of making it directly.
                Scheduler.runSync(() -> EventBus.callEvent(new ResourcePackSendEvent(player, url, hash, false)));
            } else {
                EventBus.callEvent(new ResourcePackSendEvent(player, url, hash, false));
            }
            // Without apply-on-join, a foreign pack always passes and nothing is logged.
            if (!Config.applyResourcePackOnJoin) {
                return;
            }
            // Allowed foreign packs pass unchanged; only the first one logs, using the owner's
            // flag.
            if (Config.allowOtherPluginsResourcePacks) {
                if (Config.notifyInterferingPlugins) {
                    if (!owner.warnedOtherPack) {
                        owner.warnedOtherPack = true;
                        ConsoleLog.warn("Another plugin sent a resourcepack. URL: " + ChatColor.GRAY + url);
                        ConsoleLog.warn("This might cause loading issues.");
                        ConsoleLog.warn("This warning message will be sent only once.");
                    }
                }
                return;
            }
            // Otherwise the foreign packet is dropped and the client never receives it.
            event.setCancelled(true);
            if (Config.notifyInterferingPlugins) {
                ConsoleLog.error(" ");
                ConsoleLog.error("Another plugin is trying to load a resourcepack. Please disable it in the other plugin config.");
                ConsoleLog.error("URL: " + ChatColor.GRAY + url);
                ConsoleLog.error("Minecraft only supports 1 server resourcepack.");
                ConsoleLog.error("To use more than 1 resourcepack you have to merge them, please refer to the ItemsAdder wiki");
                ConsoleLog.error("to know how to merge resource packs.");
                ConsoleLog.error(" ");
            }
            return;
        }

        // The status is set before the packet leaves, so it comes before any client status event
        // for this pack.
        manager.setStatus(player, ResourcePackStatus.SERVER_SENT);
        if (packetType.getProtocol() == PacketType.Protocol.CONFIGURATION) {
            // Configuration phase only: the first boolean field is set to true when kickOnDecline
            // is on and the player is either temporary or lacks the bypass permission. Field 4
            // then receives the translated popup message as an Optional component.
            packetContainer.getBooleans().write(0, manager.kickOnDecline && (event.isPlayerTemporary() || !player.hasPermission("ia.resourcepack.bypasskick")));
            Component component = Comp.text(Main.language.translateFor("resourcepack-popup-message", player));
            packetContainer.getModifier().write(4, Optional.of(Comp.componentToNms(component)));
        }

        if (event.isAsync()) {
            // The final true marks the pack as the host's own, unlike the false used for foreign
            // packs above.
            Scheduler.runSync(() -> EventBus.callEvent(new ResourcePackSendEvent(player, url, hash, true)));
        } else {
            EventBus.callEvent(new ResourcePackSendEvent(player, url, hash, true));
        }
    }
}
