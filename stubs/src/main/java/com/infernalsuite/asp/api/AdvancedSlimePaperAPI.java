// Stand-in for the Advanced Slime Paper server's API: AdvancedSlimePaperAPI, with the members the plugin
// calls. The stand-in server is not Advanced Slime Paper, so it has no instance.
package com.infernalsuite.asp.api;

public interface AdvancedSlimePaperAPI {
    /** The running server's API, or null where the server loads no slime worlds. */
    static AdvancedSlimePaperAPI instance() { return null; }

    /** The loaded slime world of this name, or null. */
    Object getLoadedWorld(String worldName);
}
