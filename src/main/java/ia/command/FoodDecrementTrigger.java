/*
 * Lowers a player's HUD stat when their hunger drops, by an amount scaled to the number of food
 * levels lost. The current value is read from the player's stored stats. The result goes through
 * the element's clamping setter, and the player's triggers are then refreshed.
 */
package ia.command;

import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class FoodDecrementTrigger implements HudTrigger, Cloneable
{
    public final float decrementPerLevel;

    public FoodDecrementTrigger(float decrementPerLevel)
    {
        this.decrementPerLevel = decrementPerLevel;
    }

    @Override
    public void onFoodLevelChange(HudImageElement element, Player player, FoodLevelChangeEvent event)
    {
        if (player.getGameMode() == GameMode.CREATIVE)
            return;
        // Only decreases count; an equal or higher new food level leaves the stat alone and skips
        // the refresh.
        if (event.getFoodLevel() >= player.getFoodLevel())
            return;

        // Example: food going from 20 to 17 with decrementPerLevel 1.5 gives 3 levels, and 4.5 is
        // subtracted, so a stored 10 becomes 5.5.
        int decrementLevels = player.getFoodLevel() - event.getFoodLevel();
        float currentVal = Core.getInstance().statsAccess.getFloatStatOrDefault(player, element.getIdentifier(), element.getMinValue());
        // If the subtraction would go below the minimum, the value is pinned at the minimum, but
        // only when it is currently positive.
        if ((currentVal - (decrementPerLevel * decrementLevels)) < element.getMinValue())
        {
            if (currentVal > 0)
            {
                element.setValue(element.getMinValue(), player);
                if (Main.config.getBoolean("debug.huds.log-triggers"))
                    ConsoleLog.log("DecrementBasedOnFoodLevel " + decrementPerLevel);
            }
        }
        else
        {
            element.setValue((currentVal - (decrementPerLevel * decrementLevels)), player);
            if (Main.config.getBoolean("debug.huds.log-triggers"))
                ConsoleLog.log("DecrementBasedOnFoodLevel " + (decrementPerLevel * decrementLevels));
        }
        // Runs for every decrease outside creative mode, even when the value was left as it was.
        Core.getInstance().triggerManager.refreshPlayer(player);
    }

    public FoodDecrementTrigger copy()
    {
        try
        {
            // Shallow copy made through Object.clone.
            return (FoodDecrementTrigger) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object clone()
    {
        return copy();
    }
}
