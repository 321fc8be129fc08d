package dev.lone.itemsadder.Core.OtherPlugins;

import com.infernalsuite.asp.api.AdvancedSlimePaperAPI;
import org.bukkit.World;

/** Tells the worlds that Advanced Slime Paper loads (slime worlds) from the others, on servers that run it. */
public class AdvancedSlimePaperWrapper {
    private static AdvancedSlimePaperAPI api;

    public static void init() {
        try {
            api = AdvancedSlimePaperAPI.instance();
        } catch (NoClassDefFoundError notSlimePaper) {
            api = null;
        }
    }

    public static boolean isSlimeWorld(World world) {
        return api != null && api.getLoadedWorld(world.getName()) != null;
    }
}
