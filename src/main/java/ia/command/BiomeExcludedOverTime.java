/*
 * Periodic HUD effect that works like PeriodicEffect, except that it never applies while the
 * player stands in the configured biome.
 */
package ia.command;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;

public class BiomeExcludedOverTime extends PeriodicEffect {

    final Biome biome;

    public BiomeExcludedOverTime(Biome biome, int perTicks, float deltaPerTick, int minLightLevel, int maxLightLevel) {
        super(perTicks, deltaPerTick, minLightLevel, maxLightLevel);
        this.biome = biome;
    }

    @Override
    boolean canApply(HudImageElement hudElement, Player player, int passedTicks) {
        // The parent check runs first, so the interval counter advances and resets even when the
        // biome then blocks the effect.
        return super.canApply(hudElement, player, passedTicks) && player.getLocation().getBlock().getBiome() != biome;
    }

}
