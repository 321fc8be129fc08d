// Stand-in for the Minecraft server internals: NavigationAbstract, a mob's path navigation, with the members the plugin calls.
package net.minecraft.world.entity.ai.navigation;

public class NavigationAbstract {
    /** Whether there is no path to follow. */
    public boolean l() {
        return true;
    }
}
