/*
 * Declares the block operations each server version supplies: placing a tile model, looking up
 * material sounds, refreshing shapes and blocks, setting power, spreading fluids and setting light
 * levels around a block.
 */
package ia.command;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

public interface BlockHandler {

    void placeTile(Block bl, PlaceableBlock pb);

    @Nullable
    Sound getBreakSound(Material material);

    @Nullable
    Sound getStepSound(Material material);
    
    @Nullable
    Sound getPlaceSound(Material material);

    @Nullable
    Sound getHitSound(Material material);

    Sound getFallSound(Material material);

    void updateShapes(Block bl);

    void refreshBlock(Block block);

    void setPowered(Block blk, boolean powered);

    boolean spreadFluids(Block bl);

    void setLightLevel(Block b, int newLightLevel);

    /**
     * Removing light is just setLightLevel with 0, so it takes whatever path an implementation
     * uses for a zero level.
     */
    default void removeLight(Block b) {
        this.setLightLevel(b, 0);
    }
}
