package ia.command;

import org.bukkit.event.Listener;

/**
 * The plugin's block listener, registered once the contents start loading.
 */
public class BlockListener implements Listener
{
}
