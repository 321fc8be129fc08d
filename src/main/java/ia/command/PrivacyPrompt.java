/*
 * Listens for accept and decline privacy commands from the console and from players while its host
 * is waiting for a privacy decision. It passes the answer to the host and cancels the event so the
 * server does not run it as a command. It registers itself when built, and unregister2 removes it.
 */
package ia.command;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.Plugin;

public class PrivacyPrompt implements Lifecycle {
    private final PrivacyPolicyHost host;

    public PrivacyPrompt(Plugin plugin, PrivacyPolicyHost host) {
        this.host = host;
        EventBus.register(this, plugin);
    }

    public void unregister2() {
        EventBus.unregister(this);
    }

    @EventHandler
    private void onServerCommand(ServerCommandEvent event) {
        // Commands are ignored entirely unless the host is awaiting a decision.
        if (!host.awaitingPrivacy) {
            return;
        }

        // Console commands arrive without the leading slash and player messages with it, hence the
        // two spellings; matching ignores case but needs the whole text, so "acceptprivacy now" is
        // not matched.
        if (event.getCommand().equalsIgnoreCase("acceptprivacy")) {
            host.setPrivacyAccepted(event.getSender(), true);
            event.setCancelled(true);
        } else if (event.getCommand().equalsIgnoreCase("declineprivacy")) {
            host.setPrivacyAccepted(event.getSender(), false);
            event.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (!host.awaitingPrivacy) {
            return;
        }


                if (event.getMessage().equalsIgnoreCase("/acceptprivacy")) {
                    host.setPrivacyAccepted(event.getPlayer(), true);
                    event.setCancelled(true);
                } else if (event.getMessage().equalsIgnoreCase("/declineprivacy")) {
            host.setPrivacyAccepted(event.getPlayer(), false);
                    event.setCancelled(true);
                }
    }
}
