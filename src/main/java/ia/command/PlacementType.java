package ia.command;

/**
 * How a custom block shows its break particles: the vanilla ones, a block's or an item's.
 */
public enum PlacementType {
    VANILLA,
    BLOCK,
    ITEM
}
