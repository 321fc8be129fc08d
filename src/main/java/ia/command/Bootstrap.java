package ia.command;

/**
 * Core's static start, run once when Core is built.
 */
public class Bootstrap
{
    public static void init()
    {
    }
}
