/*
 * Holds a numeric HUD value bounded by a minimum and a maximum, together with the listeners and
 * triggers that act on it. setValue with a player clamps the value, keeps it in the field and
 * writes it to that player's stats under identifier. The one-argument setValue only sets the
 * field. Over-time and value listeners run through their fire methods, and cloneHud gives each
 * player's copy its own listener lists.
 */
package ia.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public abstract class HudImageElement extends HudElement
{
    public final String identifier;
    String label;
    float value;
    /**
     * The value at the last text render; subclasses compare it with value to decide whether
     * cachedText can be reused.
     */
    float lastValue;
    /**
     * Taken from the constructor's value and never changed by any setter.
     */
    final float initialValue;
    final float minValue;
    final float maxValue;
    List<OverTimeTrigger> firstListeners = new ArrayList<>();
    List<ValueTrigger> secondListeners = new ArrayList<>();
    final List<HudTrigger> triggers = new ArrayList<>();

    public HudImageElement(String namespace, String name, String identifier, FontImage fontImage, int displacement, int care, boolean shown,
                           boolean follows, boolean centered, boolean shadowed,
                           float value, float minValue, float maxValue, List<String> background)
    {
        super(namespace, name, fontImage, displacement, care, shown, follows, centered, shadowed, background);
        this.identifier = identifier;
        this.value = value;
        this.initialValue = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public float getValue()
    {
        return value;
    }

    public float getInitialValue()
    {
        return initialValue;
    }

    public float getMinValue()
    {
        return minValue;
    }

    public float getMaxValue()
    {
        return maxValue;
    }

    @Override
    public void setValue(float value)
    {
        this.value = value;
    }

    /**
     * Each player's copy gets its own over-time and value triggers, since they count ticks.
     */
    @Override
    public HudElement cloneHud()
    {
        HudImageElement copy = (HudImageElement) super.cloneHud();
        copy.firstListeners = new ArrayList<>();
        for (OverTimeTrigger listener : firstListeners)
            copy.firstListeners.add(listener instanceof PeriodicEffect effect ? effect.copy() : listener);
        copy.secondListeners = new ArrayList<>();
        for (ValueTrigger listener : secondListeners)
            copy.secondListeners.add(listener instanceof PlayerDamageByValue damage ? damage.copy()
                    : listener instanceof PotionEffectByValueOverTime potion ? potion.copy() : listener);
        return copy;
    }

    public void addFirstListener(OverTimeTrigger listener)
    {
        firstListeners.add(listener);
    }

    public List<OverTimeTrigger> getFirstListeners()
    {
        return firstListeners;
    }

    public void fireFirstListeners(Player player, int tick)
    {
        // Listeners run in the order they were added, and each receives this element.
        for (OverTimeTrigger listener : firstListeners)
            listener.tick(this, player, tick);
    }

    public void addSecondListener(ValueTrigger listener)
    {
        secondListeners.add(listener);
    }

    public List<ValueTrigger> getSecondListeners()
    {
        return secondListeners;
    }

    public void fireSecondListeners(Player player, int tick)
    {
        for (ValueTrigger listener : secondListeners)
            listener.tick(this, player, tick);
    }

    public void addTrigger(HudTrigger trigger)
    {
        triggers.add(trigger);
    }

    public List<HudTrigger> getTriggers()
    {
        return triggers;
    }

    public float setValue(float value, Player player)
    {
        // Example: with min 0 and max 20, 25 is stored as 20 and -3 as 0, and the clamped value is
        // returned.
        if (value > getMaxValue())
            value = getMaxValue();
        if (value < getMinValue())
            value = getMinValue();
        this.value = value;
        // Persists under identifier so the field and the stat match; FoodDecrementTrigger reads
        // the value back from this stat.
        Core.getInstance().statsAccess.setFloatStat(player, identifier, value);
        return value;
    }

    @Deprecated
    public void loadValue(Player player)
    {
        // Reads the stored stat, with the minimum as the default, and passes it through the
        // clamping setter, which writes it back.
        setValue(Core.getInstance().statsAccess.getFloatStatOrDefault(player, identifier, getMinValue()), player);
    }
}
