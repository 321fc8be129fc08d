// Stand-in for the ViaVersion plugin's API: Via, with the members the plugin calls.
package com.viaversion.viaversion.api;

public class Via {
    private static ViaAPI<?> api;

    public static ViaAPI<?> getAPI() { return api; }

    /** Installs the API, as ViaVersion does when it loads. */
    public static void setAPI(ViaAPI<?> viaApi) { api = viaApi; }
}
