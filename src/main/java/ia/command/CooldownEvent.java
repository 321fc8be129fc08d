package ia.command;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.jetbrains.annotations.Nullable;

/**
 * How an item shows the cooldown of its actions: the indicator, and its HUD or boss bar settings.
 */
public class CooldownEvent {
    public final DisplayMode indicator;
    @Nullable
    public final String customHudName;
    @Nullable
    public final Float maxValue;
    @Nullable
    public final BarColor barColor;
    @Nullable
    public final BarStyle barStyle;

    CooldownEvent(DisplayMode indicator, @Nullable String customHudName, @Nullable Float maxValue, @Nullable BarColor barColor, @Nullable BarStyle barStyle) {
        this.indicator = indicator;
        this.customHudName = customHudName;
        this.maxValue = maxValue;
        this.barColor = barColor;
        this.barStyle = barStyle;
    }

    public CooldownEvent(DisplayMode indicator) {
        this(indicator, null, null, null, null);
    }

    public CooldownEvent(DisplayMode indicator, String customHudName, @Nullable Float maxValue) {
        this(indicator, customHudName, maxValue, null, null);
    }

    public CooldownEvent(DisplayMode indicator, BarColor barColor, BarStyle barStyle) {
        this(indicator, null, null, barColor, barStyle);
    }
}
