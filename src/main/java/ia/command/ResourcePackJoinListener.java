/*
 * Keeps one ResourcePackSession per player while a pack is being applied. startSession creates the
 * session, optionally locks the player and shows a title; endSession removes it, clears the title
 * and releases it. While a session exists, damage dealt by or to that player is cancelled. Death
 * ends the session, while quitting only drops the map entry.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ResourcePackJoinListener implements Lifecycle {

    /**
     * Holds strong references to the Player objects, so entries remain until endSession or a quit
     * removes them.
     */
    final Map<Player, ResourcePackSession> sessions = new HashMap<>();

    public void register() {
        EventBus.register(this, Main.getInstance());
    }

    @Override
    public void unregister() {
        EventBus.unregister(this);
    }

    public void startSession(Player player) {
        ResourcePackSession session = new ResourcePackSession(player);
        // Replaces any earlier session stored for the same player.
        sessions.put(player, session);

        if (Config.lockPlayer)
            session.lock();

        // Title timings are in ticks: fade in 1, stay 6000 (five minutes at 20 ticks per second),
        // fade out 20.
        if (Main.config.getBoolean("resource-pack.title.enabled"))
            player.sendTitle(
                    Main.language.translate("resourcepack-apply-title"),
                    Main.language.translate("resourcepack-apply-subtitle"),
                    1,
                    6000,
                    20
            );
    }

    public void endSession(Player player) {
        ResourcePackSession session = sessions.get(player);

        if (session == null) return;
        sessions.remove(player);

        // A blank title replaces the long apply title. This is skipped when the pack host reports
        // NONE for the player.
        if (Core.getInstance().packHost.getStatus(player) != ResourcePackStatus.NONE && Main.config.getBoolean("resource-pack.title.enabled"))
            player.sendTitle(" ", "", 0, 0, 0);

        session.release();
    }

    public boolean hasSession(Player player) {
        return sessions.containsKey(player);
    }

    /**
     * ignoreCancelled skips events another handler already cancelled, and both checks run, so a
     * session on either side cancels the damage.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    private void onEntityDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            if (sessions.get(player) != null)
                event.setCancelled(true);
        }

        if (event.getEntity() instanceof Player player) {
            if (sessions.get(player) != null)
                event.setCancelled(true);
        }
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        // Drops the entry without calling release on the session.
        sessions.remove(event.getPlayer());
    }

    @EventHandler
    private void onPlayerDeath(PlayerDeathEvent event) {
        endSession(event.getEntity());
    }
}
