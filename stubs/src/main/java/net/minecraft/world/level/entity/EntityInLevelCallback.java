// Stand-in for the Minecraft server internals: EntityInLevelCallback, an entity's level callback, with the members the plugin calls.
package net.minecraft.world.level.entity;

public interface EntityInLevelCallback {
    /** The callback that does nothing. */
    EntityInLevelCallback a = new EntityInLevelCallback() { };
}
