package ia.command;

import org.bukkit.World;

/**
 * Parts of the Minecraft day, each starting at a world time in ticks (0..23999). ANY matches every
 * time.
 */
public enum TimeOfDay
{
    ANY(-1),
    DAY(1000),
    NOON(6000),
    SUNSET(12000),
    NIGHT(13000),
    MIDNIGHT(18000),
    SUNRISE(23000);

    final int startTick;

    TimeOfDay(int startTick)
    {
        this.startTick = startTick;
    }

    public static TimeOfDay current(World world)
    {
        long time = world.getTime() % 24000;
        // Before DAY starts, the sunrise that began the previous evening is still going on.
        TimeOfDay current = SUNRISE;
        for (TimeOfDay part : values())
        {
            if (part != ANY && part.startTick <= time)
                current = part;
        }
        return current;
    }

    /**
     * Whether the world's current part lies from 'from' to 'to', both included, wrapping past
     * SUNRISE.
     */
    public static boolean isBetween(World world, TimeOfDay from, TimeOfDay to)
    {
        int now = current(world).ordinal();
        if (from.ordinal() <= to.ordinal())
            return now >= from.ordinal() && now <= to.ordinal();
        return now >= from.ordinal() || now <= to.ordinal();
    }
}
