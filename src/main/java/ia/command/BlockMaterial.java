/*
 * Enumerates block material categories that callers pass to NoteBlockHandler.hasCategory; each
 * constant carries no data, so only its identity matters.
 */
package ia.command;

public enum BlockMaterial {

    AIR,
    STRUCTURE_VOID,
    PORTAL,
    WOOL,
    PLANT,
    WATER_PLANT,
    REPLACEABLE_PLANT,
    REPLACEABLE_FIREPROOF_PLANT,
    REPLACEABLE_WATER_PLANT,
    WATER,
    BUBBLE_COLUMN,
    LAVA,
    PACKED_ICE,
    FIRE,
    ORIENTABLE,
    WEB,
    BUILDABLE_GLASS,
    CLAY,
    EARTH,
    GRASS,
    SNOW_LAYER,
    SAND,
    SPONGE,
    SHULKER_SHELL,
    WOOD,
    NETHER_WOOD,
    BAMBOO_SAPLING,
    BAMBOO,
    CLOTH,
    TNT,
    LEAVES,
    SHATTERABLE,
    ICE,
    CACTUS,
    STONE,
    ORE,
    SNOW_BLOCK,
    HEAVY,
    BANNER,
    PISTON,
    CORAL,
    PUMPKIN,
    DRAGON_EGG,
    CAKE;
}
