// Stand-in for the Minecraft server internals: Display, a display entity, with the members the plugin calls.
package net.minecraft.world.entity;

public class Display extends Entity {
}
