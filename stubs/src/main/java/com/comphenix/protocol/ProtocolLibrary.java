// Stand-in for ProtocolLib: ProtocolLibrary, the entry to the one protocol manager.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static final ProtocolManager MANAGER = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }
}
