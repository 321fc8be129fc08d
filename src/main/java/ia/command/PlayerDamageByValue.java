/*
 * Value trigger that, every interval ticks outside creative mode, damages the player by a fixed
 * amount when their stored HUD value compares to the threshold as configured. The stored value
 * defaults to the element minimum when it is absent.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class PlayerDamageByValue implements ValueTrigger, Cloneable {
    public final int interval;
    public final float damage;
    public final float threshold;

    /**
     * Ticks accumulated toward interval. The count resets to 0 whenever the interval is reached,
     * even if the comparison then fails.
     */
    protected int ticks = 0;
    final Comparison comparison;

    public PlayerDamageByValue(int interval, float damage, float threshold, Comparison comparison) {
        this.interval = interval;
        this.damage = damage;
        this.threshold = threshold;
        this.comparison = comparison;
    }

    /**
     * super.clone copies every field, including the tick count at that moment.
     */
    public PlayerDamageByValue copy() {
        try {
            return ((PlayerDamageByValue) super.clone());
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

        // Each case returns when its relation fails. Example: MORE_EQUAL with threshold 5 damages
        // at a value of 5 and above, while EQUAL uses exact float equality.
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

        // The damage is recorded as the player's last damage cause, with cause STARVATION, before
        // player.damage applies it.
        EntityDamageEvent entityDamageEvent = new EntityDamageEvent(player, DamageCause.STARVATION, damage);
        player.setLastDamageCause(entityDamageEvent);
        if (!entityDamageEvent.isCancelled()) {
            player.damage(damage);
        }

        if (Main.config.getBoolean("debug.huds.log-triggers")) {
            ConsoleLog.debug("DamagePlayerByValue " + damage);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
