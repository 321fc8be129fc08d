/*
 * Per-player HUD state tied to a rendering entity. Each tick it notifies the tracker and untracks
 * the renderer's chunk, and show marks the HUD as shown.
 */
package ia.command;

import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.entity.Player;

public class PlayerHud2
{
    public Player player;
    public CustomEntityInstance renderer;
    public AtomicBoolean shown;

    public PlayerHud2(Player player, CustomEntityInstance renderer)
    {
        this.player = player;
        this.renderer = renderer;
        shown = new AtomicBoolean();
    }

    public void tick(int tick)
    {
        HudPlayerTracker.getInstance().onTick(player);
        renderer.untrackChunk();
        // The player is nudged upward only while an animation is set and running.
        if (renderer.animator.currentAnimation != null && renderer.animator.running)
            InteractionHelper.nudgeUpward(player, tick);
    }

    public void show()
    {
        HudPlayerTracker.getInstance().onShow(player);
        // The tracker is notified on every call, but the fall distance is cleared only when shown
        // goes from false to true.
        if (shown.get())
            return;
        shown.set(true);
        InteractionHelper.clearFallDistance(player);
    }
}
