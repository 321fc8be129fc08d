package ia.command;

import org.bukkit.event.Listener;

/**
 * The plugin's entity listener, registered once the contents start loading.
 */
public class EntityListener implements Listener
{
}
