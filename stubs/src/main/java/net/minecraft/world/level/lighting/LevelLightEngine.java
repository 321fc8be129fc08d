// Stand-in for the Minecraft server internals: LevelLightEngine, a world's light engine.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
