/*
 * Lists three palette kinds: blocks, crop seeds and biomes.
 */
package ia.command;

public enum PaletteType
{
    BLOCKS,
    CROPS_SEEDS,
    BIOMES
}
