// Stand-in for the ViaVersion plugin's API: ViaAPI, with the members the plugin calls.
package com.viaversion.viaversion.api;

import java.util.UUID;

public interface ViaAPI<T> {
    /** The protocol number of the player's client. */
    int getPlayerVersion(UUID player);
}
