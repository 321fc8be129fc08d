/*
 * Keeps one PlayerHud per player, built from clones of each loaded HUD image element, and drives
 * it. A 5-tick task runs each element's fast listeners and reloads values. A 20-tick task updates
 * items, fires slow listeners and resends the HUD. Bukkit event handlers pass food and respawn
 * changes to triggers and refresh offsets and visibility. Sends are suppressed for spectators, for
 * players whose stats are disabled and during the cooldown window set by markCooldown, and init is
 * what starts the tasks and registers the listeners.
 */
package ia.command;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.injector.GamePhase;

import dev.lone.itemsadder.HudFeature;
import dev.lone.itemsadder.HudFeatureCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

public class TriggerManager implements Lifecycle
{
	/**
	 * Length, in milliseconds, of the window after markCooldown during which updatePlayer sends
	 * nothing and the slow task skips the player.
	 */
	private static final long COOLDOWN_MS = 1700;

	final Plugin plugin;
	final Core owner;

	/**
	 * Weak keys let an entry go away with its Player object. The synchronized wrapper covers
	 * access from the asynchronous loading task in init as well as from the scheduled tasks.
	 */
	public final Map<Player, PlayerHud> playerTriggers = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Timestamps written by markCooldown, in epoch milliseconds.
	 */
	public final Map<Player, Long> lastActionTimes = Collections.synchronizedMap(new WeakHashMap<>());

	BukkitTask fastTask;
	BukkitTask slowTask;

	public TriggerManager(Plugin plugin, Core owner)
	{
		this.plugin = plugin;
		this.owner = owner;
	}

	public void init()
	{
		// Makes repeated passes over the players who were online at start until each of them has
		// enabled stats. Enabled players are registered and removed from the list, and the rest
		// get onPlayerLoad again on every pass.
		Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, () ->
		{
			List<Player> playersToLoad = new ArrayList<>(Bukkit.getOnlinePlayers());

			while (!playersToLoad.isEmpty())
			{
				ListIterator<Player> it = playersToLoad.listIterator();
				while (it.hasNext())
				{
					Player p = it.next();
					if (owner.statsAccess.isEnabledFor(p))
					{
						registerPlayer(p);
						if (playerTriggers.containsKey(p))
						{
							playerTriggers.get(p).updateVisibility();
						}
						it.remove();
					} else
					{
						owner.statsAccess.onPlayerLoad(p);
					}
				}
			}
		});

		// Events, tasks and packet listeners are registered right away, without waiting for the
		// loading task to finish.
		EventBus.register(this, plugin);
		startTasks();
		registerPacketListeners();
	}

	private void registerPlayer(Player p)
	{
		// Replaces any PlayerHud the player already has.
		PlayerHud playerHud = new PlayerHud(p);
		playerTriggers.put(p, playerHud);
		for (HudElement hudElement : owner.hudLoader.huds.values())
		{
			if (hudElement.getContent() instanceof HudImageElement)
			{
				// Each player gets a cloneHud copy rather than the shared loaded element.
				HudImageElement hudImageElement = (HudImageElement) ((HudImageElement) hudElement.getContent()).cloneHud();
				// A missing stat is seeded with the element's initial value; an existing one is
				// pushed into the element instead.
				if (!owner.statsAccess.hasStat(p, hudImageElement.getIdentifier()))
				{
					owner.statsAccess.setFloatStat(p, hudImageElement.getIdentifier(), hudImageElement.getInitialValue());
				}
				else
				{
					hudImageElement.setValue(owner.statsAccess.getFloatStatOrDefault(p, hudImageElement.getIdentifier(), hudImageElement.getInitialValue()), p);
				}

				playerHud.addElement(hudImageElement);
			}
		}
		// Offsets are computed once, after all elements have been added.
		playerHud.recalculateOffsets();
	}

	void startTasks()
	{
		// Those are global tasks ticking every player.

		// Fast task: ticks the triggers of all elements of every player.
		int fastTaskInterval = 5;
		// Every 5 ticks from the first tick, passing 5 as the elapsed ticks so element counters
		// stay in game ticks.
		fastTask = Scheduler.runTimer(task -> {
			for (Player origPlayer : Bukkit.getOnlinePlayers())
			{
				if(!playerTriggers.containsKey(origPlayer) || !owner.statsAccess.isEnabledFor(origPlayer))
				{
					continue;
				}

				for(HudImageElement hie : playerTriggers.get(origPlayer).images)
				{
					hie.fireSecondListeners(origPlayer, fastTaskInterval);
					hie.loadValue(origPlayer);
				}
			}
		}, 0, fastTaskInterval);

		// Slow task: everything else, for example the triggers that modify the elements values.
		int slowTaskInterval = 20;
		slowTask = Bukkit.getServer().getScheduler().runTaskTimer(plugin, () -> {
			// Nothing runs until items have loaded.
			if (!owner.itemsLoaded)
			{
				return;
			}

			for (Player origPlayer : Bukkit.getOnlinePlayers())
			{
				if(playerTriggers.containsKey(origPlayer) && owner.statsAccess.isEnabledFor(origPlayer))
				{
					PlayerHud playerHud = playerTriggers.get(origPlayer);
					playerHud.updateItems();
					// Slow listeners fire only when HudFeatureCheck.check returns false, and then
					// only for elements whose checkElement also returns false.
					if (!HudFeatureCheck.check(origPlayer, HudFeature.TRIGGERS))
					{
						for (HudImageElement hie : playerHud.images)
						{
							if (!HudFeatureCheck.checkElement(origPlayer, hie, HudFeature.TRIGGERS))
							{
								hie.fireFirstListeners(origPlayer, slowTaskInterval);
							}
						}
					}
				}

				// Within 1700 ms of markCooldown the player is skipped, and an older mark is
				// removed so later runs go straight to updatePlayer. Example: for a mark at 10000
				// ms, a run at 11000 skips the player and a run at 12000 removes the mark.
				if (lastActionTimes.containsKey(origPlayer))
				{
					if ((System.currentTimeMillis() - lastActionTimes.get(origPlayer)) <= COOLDOWN_MS)
					{
						continue;
					}
					else lastActionTimes.remove(origPlayer);
				}

				updatePlayer(origPlayer);
			}
		}, 0, slowTaskInterval);
	}

	public void stopTasks()
	{
		if (fastTask != null) fastTask.cancel();
		if (slowTask != null) slowTask.cancel();
	}

	public boolean isMatchingMessage(BaseComponent bc)
	{
		// Checks only the marker at index 1 of TextUtils.markers.
		return bc.toLegacyText().contains(TextUtils.markers.get(1));
	}

	private void registerPacketListeners()
	{
		// Outgoing CHAT packets go to GameInfoListener, and action bar and system chat packets go
		// to SystemChatListener. Both listeners are handled asynchronously during the play phase.
		ProtocolLibrary.getProtocolManager().addPacketListener(
				new GameInfoListener(
						this,
						PacketAdapter.params()
								.plugin(plugin)
								.serverSide()
								.optionAsync()
								.gamePhase(GamePhase.PLAYING)
								.types(PacketType.Play.Server.CHAT)
				));

		PacketType[] systemChatListenerTypes = new PacketType[]{
				PacketType.Play.Server.SET_ACTION_BAR_TEXT,
				PacketType.Play.Server.SYSTEM_CHAT
		};
		ProtocolLibrary.getProtocolManager().addPacketListener(
				new SystemChatListener(
						this,
						PacketAdapter.params()
								.plugin(plugin)
								.serverSide()
								.optionAsync()
								.gamePhase(GamePhase.PLAYING)
								.types
										(
												systemChatListenerTypes
										)
				));
	}

	public void refreshPlayer(Player p)
	{
		// Does nothing for a player without a PlayerHud or with stats disabled. Otherwise it
		// reloads every element value before sending.
		PlayerHud playerHud = playerTriggers.get(p);
		if (playerHud == null)
		{
			return;
		}
		if (!owner.statsAccess.isEnabledFor(p))
		{
			return;
		}

		for (HudImageElement hie : playerHud.images)
		{
			hie.loadValue(p);
		}
		updatePlayer(p);
	}

	public void updatePlayer(Player p)
	{
		// The checks run in order: spectator, disabled stats, then cooldown. A player without a
		// PlayerHud is simply sent nothing.
		if (p.getGameMode() == GameMode.SPECTATOR)
		{
			return;
		}
		if (!owner.statsAccess.isEnabledFor(p))
		{
			return;
		}
		if (isOnCooldown(p))
		{
			return;
		}

		PlayerHud playerHud = playerTriggers.get(p);
		if (playerHud != null)
		{
			playerHud.send();
		}
	}

	private boolean isOnCooldown(Player p)
	{
		Long coolDownStart = lastActionTimes.get(p);
		if (coolDownStart == null)
		{
			return false;
		}
		// The comparison is strictly below COOLDOWN_MS, so a mark exactly 1700 ms old no longer
		// blocks sends.
		return (System.currentTimeMillis() - coolDownStart) < COOLDOWN_MS;
	}

	final void markCooldown(Player p)
	{
		lastActionTimes.put(p, System.currentTimeMillis());
	}

	public boolean canUseCommand(String command, Player sender)
	{
		// True only when the player has a PlayerHud, an image matches the command key and the
		// COMMANDS feature check passes for that image.
		PlayerHud playerHud = playerTriggers.get(sender);
		if (playerHud != null)
		{
			HudImageElement hie = playerHud.findImageByKey(command);
			return hie != null && HudFeatureCheck.checkElement(sender, hie, HudFeature.COMMANDS);
		}
		return false;
	}

	@Nullable
	public HudImageElement getTrigger(Player player, String trigger)
	{
		PlayerHud playerHud = playerTriggers.get(player);
		if (playerHud == null)
		{
			return null;
		}

		// Looks the element up by id; returns null when the player has no PlayerHud or no element
		// with that id.
		return playerHud.imagesById.get(trigger);
	}

	//
	// Events below
	//

	@EventHandler(priority = EventPriority.LOW)
	private void onPlayerJoin(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();

		// Stats are loaded before registering, so registerPlayer reads the stored values. LOW
		// priority runs this before handlers at default priority.
		owner.statsAccess.onPlayerLoad(e.getPlayer());
		registerPlayer(p);
		if (playerTriggers.containsKey(p))
		{
			playerTriggers.get(p).updateVisibility();
		}
	}

	@EventHandler
	private void onPlayerQuit(PlayerQuitEvent e)
	{
		Player p = e.getPlayer();

		// Removing the entry stops the tasks and handlers from touching the player; the
		// lastActionTimes entry is left for the weak keys to clear.
		playerTriggers.remove(p);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	private void onGameModeChange(PlayerGameModeChangeEvent e)
	{
		// Entering spectator clears the display, matching updatePlayer, which never sends to
		// spectators.
		if (e.getNewGameMode() == GameMode.SPECTATOR)
		{
			if (playerTriggers.containsKey(e.getPlayer()))
			{
				playerTriggers.get(e.getPlayer()).clearDisplay();
			}
		}
		else
		{
			// Delay so it is done after the MONITOR event
			Scheduler.runLater(() -> updatePlayer(e.getPlayer()), 1);
		}

		// Offsets are recalculated one tick later on every mode change, once the new game mode is
		// in effect.
		Scheduler.runLater(() ->
			{
				if (playerTriggers.containsKey(e.getPlayer()))
				{
					playerTriggers.get(e.getPlayer()).recalculateOffsets();
				}
			}
			, 1);
	}

	@EventHandler(ignoreCancelled = true)
	private void onFoodLevelChange(FoodLevelChangeEvent e)
	{
		if (EventBus.isIgnored(e))
		{
			return;
		}

		Player p = (Player) e.getEntity();

		PlayerHud playerHud = playerTriggers.get(p);
		if (playerHud == null)
		{
			return;
		}

		for (HudImageElement hie : playerHud.images)
		{
			// Each trigger of each element receives the event; FoodLevelIncrement acts on it and
			// resends the HUD itself.
			for (HudTrigger t : hie.getTriggers())
			{
				t.onFoodLevelChange(hie, p, e);
			}
		}

		if (playerTriggers.containsKey(p))
		{
			playerTriggers.get(p).recalculateOffsets();
		}
	}

	@EventHandler
	private void onRespawn(PlayerRespawnEvent e)
	{
		Player p = e.getPlayer();

		PlayerHud playerHud = playerTriggers.get(p);
		if (playerHud == null)
		{
			return;
		}

		for (HudImageElement hie : playerHud.images)
		{
			for (HudTrigger t : hie.getTriggers())
			{
				t.onRespawn(hie, p, e);
			}
		}

		if (playerTriggers.containsKey(p))
		{
			// After the respawn triggers have run, offsets and visibility are refreshed.
			playerHud.recalculateOffsets();
			playerHud.updateVisibility();
		}
	}

	@EventHandler
	private void onWorldChange(PlayerChangedWorldEvent e)
	{
		Player p = e.getPlayer();
		// Visibility depends on the world, so it is recomputed after world changes and teleports.
		if (playerTriggers.containsKey(p))
		{
			playerTriggers.get(p).updateVisibility();
		}
	}

	@EventHandler
	private void onTeleport(PlayerTeleportEvent e)
	{
		Player p = e.getPlayer();
		if (playerTriggers.containsKey(p))
		{
			playerTriggers.get(p).updateVisibility();
		}
	}
}
