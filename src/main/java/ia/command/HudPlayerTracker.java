package ia.command;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.entity.Player;

/**
 * Records when each player was last shown or ticked in an emote, so the time a player last moved
 * by an emote is known.
 */
public class HudPlayerTracker
{
    private static final HudPlayerTracker instance = new HudPlayerTracker();

    public final Map<Player, Long> lastEmoteTimes = Collections.synchronizedMap(new WeakHashMap<>());

    public static HudPlayerTracker getInstance()
    {
        return instance;
    }

    public void onTick(Player player)
    {
        lastEmoteTimes.put(player, System.currentTimeMillis());
    }

    public void onShow(Player player)
    {
        lastEmoteTimes.put(player, System.currentTimeMillis());
    }
}
