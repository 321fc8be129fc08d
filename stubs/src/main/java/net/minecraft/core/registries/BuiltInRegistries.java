// Stand-in for the Minecraft server internals: BuiltInRegistries, the game's fixed registries, with the fields the plugin reads.
package net.minecraft.core.registries;

import net.minecraft.core.IRegistry;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    /** The status effects. */
    public static final IRegistry<Object> d = new IRegistry<>();
}
