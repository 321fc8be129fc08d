/*
 * Over-time HUD trigger that adds a fixed amount to a player's HUD value every interval ticks. It
 * skips players in creative mode, worlds where the element is hidden and, optionally, sky light
 * outside a range. tick calls canApply, which advances the counter, and then applyEffect, and
 * subclasses narrow canApply.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PeriodicEffect implements OverTimeTrigger, Cloneable {

    public final int interval;
    public final float amount;
    public final int minLightLevel;
    public final int maxLightLevel;

    /**
     * Ticks accumulated since the last firing; a copy made by copy starts from the current count.
     */
    protected int ticks = 0;

    public PeriodicEffect(int interval, float amount, int minLightLevel, int maxLightLevel) {
        this.interval = interval;
        this.amount = amount;
        this.minLightLevel = minLightLevel;
        this.maxLightLevel = maxLightLevel;
    }

    public PeriodicEffect copy() {
        try {
            return ((PeriodicEffect) super.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void tick(HudImageElement hudElement, Player player, int passedTicks) {
        if (canApply(hudElement, player, passedTicks)) {
            applyEffect(hudElement, player, passedTicks);
        }
    }

    boolean canApply(HudImageElement hudElement, Player player, int passedTicks) {
        if (player.getGameMode() == GameMode.CREATIVE) {
            return false;
        }
        if (!hudElement.isVisibleIn(player.getWorld())) {
            return false;
        }

        ticks += passedTicks;
        // Example: with interval 30 and 20 ticks per call, the counter reaches 20, then 40, fires
        // and resets to 0. The surplus 10 ticks are dropped, so the effect fires every second
        // call.
        if (ticks < interval) {
            return false;
        }
        ticks = 0;

        // Setting both bounds to -1 turns the light filter off. The counter has already been
        // reset, so a firing blocked by light still uses up a full interval.
        if (minLightLevel != -1 && maxLightLevel != -1 && ((player.getLocation().getBlock().getLightFromSky() < minLightLevel) || (player.getLocation().getBlock().getLightFromSky() > maxLightLevel))) {
            return false;
        }
        return true;
    }

    void applyEffect(HudImageElement hudElement, Player player, int passedTicks) {
        // The stored stat defaults to the element minimum, and no clamp to the maximum is applied
        // here.
        hudElement.setValue(Core.getInstance().statsAccess.getFloatStatOrDefault(player, hudElement.identifier, hudElement.getMinValue()) + amount, player);
        Core.getInstance().triggerManager.updatePlayer(player);

        if (Main.config.getBoolean("debug.huds.log-triggers")) {
            ConsoleLog.debug("GenericOverTime " + amount);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }

}
