// Stand-in for the CustomCrafting plugin's API: CustomCrafting, the plugin's instance, with the members the plugin calls.
package me.wolfyscript.customcrafting;

public class CustomCrafting {
    private static CustomCrafting instance;

    /** The running plugin; null until CustomCrafting has loaded. */
    public static CustomCrafting inst() { return instance; }
}
