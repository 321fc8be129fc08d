/*
 * HUD trigger that raises a player's HUD value in proportion to the food they gain, capped at the
 * element's maximum, and then asks the trigger manager to resend the HUD.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class FoodLevelIncrement implements HudTrigger, Cloneable
{
    public final float increment;

    public FoodLevelIncrement(float increment)
    {
        this.increment = increment;
    }

    /**
     * Object.clone makes a field-by-field copy. The null return only runs if cloning throws, which
     * implementing Cloneable prevents.
     */
    public FoodLevelIncrement copy()
    {
        try
        {
            return ((FoodLevelIncrement) super.clone());
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onFoodLevelChange(HudImageElement hudElement, Player player, FoodLevelChangeEvent e)
    {
        if (player.getGameMode() == GameMode.CREATIVE)
        {
            return;
        }

        // Only gains count: a food level that drops or stays the same returns without touching the
        // value.
        if (player.getFoodLevel() >= e.getFoodLevel())
        {
            return;
        }

        // Example: food rising from 15 to 18 with increment 0.5 gives a diff of 3, so 1.5 is added
        // to the stored value. When no value is stored, it starts from the element minimum.
        int diff = e.getFoodLevel() - player.getFoodLevel();

        float newHudVal = Core.getInstance().statsAccess.getFloatStatOrDefault(player, hudElement.getIdentifier(), hudElement.getMinValue()) + (increment * diff);
        if (newHudVal > hudElement.getMaxValue())
        {
            newHudVal = hudElement.getMaxValue();
        }
        hudElement.setValue(newHudVal, player);

        if (Main.config.getBoolean("debug.huds.log-triggers"))
        {
            ConsoleLog.debug("IncrementBasedOnFoodLevel " + increment * diff);
        }
        Core.getInstance().triggerManager.updatePlayer(player);
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
