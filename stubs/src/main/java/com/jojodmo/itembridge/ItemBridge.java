// Stand-in for the ItemBridge plugin's API: ItemBridge, a plugin's item namespaces ("key:item"), with the members the plugin calls.
package com.jojodmo.itembridge;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class ItemBridge {
    private final Plugin plugin;
    private final String[] keys;
    private final List<ItemBridgeListener> listeners = new ArrayList<>();

    public ItemBridge(Plugin plugin, String... keys) {
        this.plugin = plugin;
        this.keys = keys;
    }

    public void registerListener(ItemBridgeListener listener) { listeners.add(listener); }

    public void removeListener(ItemBridgeListener listener) { listeners.remove(listener); }
}
