package ia.command;

/**
 * Core's start step, run once when Core is built.
 */
public class Initializer
{
    public Initializer()
    {
    }
}
