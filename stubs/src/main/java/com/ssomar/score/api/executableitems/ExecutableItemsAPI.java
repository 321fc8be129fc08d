// Stand-in for the ExecutableItems plugin's API: ExecutableItemsAPI, with the members the plugin calls.
package com.ssomar.score.api.executableitems;

import com.ssomar.score.api.executableitems.config.ExecutableItemsManagerInterface;

public class ExecutableItemsAPI {
    private static ExecutableItemsManagerInterface manager;

    /** The loaded items; null until ExecutableItems sets it. */
    public static ExecutableItemsManagerInterface getExecutableItemsManager() { return manager; }

    public static void setExecutableItemsManager(ExecutableItemsManagerInterface itemsManager) { manager = itemsManager; }
}
