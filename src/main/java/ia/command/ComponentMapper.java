package ia.command;

import lonelibs.net.kyori.adventure.text.Component;

/**
 * Maps a lore component to a rewritten component with a success flag.
 */
@FunctionalInterface
public interface ComponentMapper
{
    ComponentResult run(Component loreStr);
}
