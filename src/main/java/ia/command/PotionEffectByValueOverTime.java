/*
 * Value trigger that, every interval ticks outside creative mode, runs a potion effect action on
 * the player when their stored HUD value compares to the threshold as configured.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PotionEffectByValueOverTime implements ValueTrigger, Cloneable {
    public final int interval;
    public final PotionEffectAction potionEffect;
    public final float threshold;

    /**
     * Counts ticks toward interval and resets once the interval is reached, before the threshold
     * is checked.
     */
    protected int ticks = 0;
    final Comparison comparison;

    public PotionEffectByValueOverTime(int interval, float threshold, PotionEffectAction potionEffect, Comparison comparison) {
        this.interval = interval;
        this.threshold = threshold;
        this.potionEffect = potionEffect;
        this.comparison = comparison;
    }

    /**
     * super.clone copies every field, including the current tick count and the same potionEffect
     * reference.
     */
    public PotionEffectByValueOverTime copy() {
        try {
            return ((PotionEffectByValueOverTime) super.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void tick(HudImageElement hudElement, Player player, int passedTicks) {
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        ticks += passedTicks;
        if (ticks < interval) {
            return;
        }
        ticks = 0;

        float currentValue = Core.getInstance().statsAccess.getFloatStatOrDefault(player, hudElement.getIdentifier(), hudElement.getMinValue());

        // Each case returns when its relation fails. Example: LESS with threshold 3 acts only when
        // the value, which defaults to the element minimum, is below 3.
        switch (comparison) {
            case EQUAL:
                if (!(currentValue == threshold)) return;
                break;
            case MORE:
                if (!(currentValue > threshold)) return;
                break;
            case LESS:
                if (!(currentValue < threshold)) return;
                break;
            case MORE_EQUAL:
                if (!(currentValue >= threshold)) return;
                break;
            case LESS_EQUAL:
                if (!(currentValue <= threshold)) return;
                break;
        }

        // Only the player argument is given to execute; the other three arguments are null.
        potionEffect.execute(null, null, null, player);

        if (Main.config.getBoolean("debug.huds.log-triggers")) {
            ConsoleLog.debug("PotionEffectPlayerByValueOverTime " + potionEffect.type.getName());
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
