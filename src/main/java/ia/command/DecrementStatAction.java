/*
 * Lowers a named float stat of the player by a fixed amount, and logs the change when trigger
 * debugging is enabled in the config.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DecrementStatAction extends ItemAction {
    final String statName;
    final float amount;

    public DecrementStatAction(String statName, float amount) {
        this.statName = statName;
        this.amount = amount;
    }

    @Override
    public ActionOutcome execute(Event event, CustomItem h, ItemStack newItem, Player player) {
        // An unset stat counts as 0, so amount 2 on an unset stat stores -2; the result is not
        // clamped.
        float val = Core.getInstance().statsAccess.getFloatStatOrDefault(player, this.statName, 0.0F);
        float newVal = val - this.amount;
        Core.getInstance().statsAccess.setFloatStat(player, this.statName, newVal);
        if (Main.config.getBoolean("debug.huds.log-triggers")) {
            ConsoleLog.debug("DecrementPlayerStatValue " + this.statName + ": " + this.amount);
        }
        return ActionOutcome.success();
    }
}
