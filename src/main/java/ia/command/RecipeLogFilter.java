/*
 * Denies log events tied to the unrecognized-recipe message and returns NEUTRAL for everything
 * else, so the logger's other filters and level still decide. Overloads that receive a Message or
 * LogEvent compare the format string to MESSAGE exactly. Overloads that receive a raw String
 * format only test its leading prefix. The Object-message overload never denies. RecipebookManager
 * installs it on the root logger.
 */
package ia.command;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class RecipeLogFilter extends AbstractFilter
{
    /**
     * Through the Message and LogEvent overloads, a format must match this text character for
     * character to be denied. A format that differs only after the prefix passes there, but the
     * String overloads still deny it.
     */
    private static final String MESSAGE = "Tried to load unrecognized recipe: {} removed now.";

    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final Message msg, final Throwable t)
    {
        // Compares the unformatted pattern rather than the rendered text, so the {} placeholder is
        // matched literally whatever recipe id fills it.
        return msg.getFormat().equals(MESSAGE) ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(final LogEvent event)
    {
        // MESSAGE is the receiver here, so a null format yields NEUTRAL rather than an exception.
        return MESSAGE.equals
        (
            event.getMessage().getFormat()
                ) ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter
    (
            Logger logger, Level level, Marker marker,
            String s, Object p0, Object p1, Object p2,
            Object p3, Object p4, Object p5, Object p6, Object p7
            )
    {
        // Prefix test: both "Tried to load unrecognized recipe: abc removed now." and the bare
        // pattern begin with this text and are denied. The eight parameters are never read.
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t)
    {
        // A message passed as an arbitrary object has no format string to inspect, so it is always
        // let through.
        return Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object... params)
    {
        // The varargs form applies the same prefix test and ignores params, so a null or empty
        // array changes nothing.
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0)
    {
        // Each fixed-arity overload from here down repeats the prefix test, so the result depends
        // only on s.
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3, Object p4)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String s, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9)
    {
        return s.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }
}
