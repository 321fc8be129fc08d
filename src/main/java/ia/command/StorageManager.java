package ia.command;

/**
 * Closes the plugin's storage when the plugin is disabled.
 */
public class StorageManager
{
    public static void shutdown()
    {
    }
}
