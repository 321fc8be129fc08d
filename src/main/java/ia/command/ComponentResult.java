package ia.command;

import lonelibs.net.kyori.adventure.text.Component;

/**
 * Pairs a resulting component with whether the mapping action succeeded.
 */
public class ComponentResult
{
    public final Component component;
    public final boolean success;
    public ComponentResult(Component component, boolean actionSuccess)
    {
        this.component = component;
        this.success = actionSuccess;
    }
    /**
     * Defaults the success flag to true.
     */
    public ComponentResult(Component component)
    {
        this.component = component;
        this.success = true;
    }
}
