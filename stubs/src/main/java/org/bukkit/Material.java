// Stand-in for the Bukkit/Paper server API: Material, the block and item types the plugin names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ANCIENT_DEBRIS, ARMOR_STAND, ARROW, BARREL, BARRIER, BEDROCK, BEETROOT, BELL, BLAST_FURNACE,
    BONE_BLOCK, BONE_MEAL, BOW, BROWN_MUSHROOM_BLOCK, BUCKET, CAMPFIRE, CARROTS, CAVE_AIR, CHEST,
    CHORUS_PLANT, CLAY, COMPARATOR, COMPASS, CROSSBOW, DEAD_BUSH, DIRT, EMERALD_BLOCK, ENCHANTED_BOOK,
    ENCHANTING_TABLE, ENDER_CHEST, ENDER_PEARL, END_GATEWAY, END_PORTAL, END_PORTAL_FRAME, FARMLAND,
    FERN, FIRE, FLINT_AND_STEEL, FURNACE, GLOWSTONE, GLOW_ITEM_FRAME, GLOW_LICHEN, GOLD_BLOCK,
    GRINDSTONE, HANGING_ROOTS, HAY_BLOCK, IRON_BLOCK, ITEM_FRAME, JUKEBOX, LARGE_FERN, LAVA, LAVA_BUCKET,
    LEATHER_BOOTS, LEATHER_CHESTPLATE, LEATHER_HELMET, LEATHER_HORSE_ARMOR, LEATHER_LEGGINGS, LIGHT, LILAC,
    LINGERING_POTION, LODESTONE, LOOM, MILK_BUCKET, MUSHROOM_STEM, NETHER_PORTAL, NETHER_WART, NOTE_BLOCK,
    OBSIDIAN, OAK_SIGN, PACKED_ICE, PEONY, PITCHER_PLANT, PLAYER_HEAD, POTATOES, POTION, PUMPKIN, REDSTONE,
    REDSTONE_LAMP, REDSTONE_TORCH, REDSTONE_WALL_TORCH, REDSTONE_WIRE, RED_MUSHROOM_BLOCK, REPEATER,
    RESPAWN_ANCHOR, ROSE_BUSH, SEAGRASS, SHEARS, SHORT_GRASS, SHULKER_BOX, SMITHING_TABLE, SMOKER,
    SOUL_SAND, SPAWNER, SPLASH_POTION, STONE, STONECUTTER, STRING, SUNFLOWER, SWEET_BERRY_BUSH,
    TALL_GRASS, TORCH, TOTEM_OF_UNDYING, TRAPPED_CHEST, TRIPWIRE, VINE, VOID_AIR, WATER, WATER_BUCKET, WHEAT,
    WRITTEN_BOOK,
    ACACIA_LEAVES, BIRCH_LEAVES, DARK_OAK_LEAVES, JUNGLE_LEAVES, OAK_LEAVES, SPRUCE_LEAVES,
    DIAMOND_SWORD, EMERALD, PAPER, COD,
    GRASS_BLOCK, OAK_LOG;

    /** The vanilla durability of the item, 0 for items that do not wear down. */
    public short getMaxDurability() {
        return switch (this) {
            case BOW -> 384;
            case DIAMOND_SWORD -> 1561;
            case CROSSBOW -> 465;
            case FLINT_AND_STEEL -> 64;
            case SHEARS -> 238;
            case LEATHER_HELMET -> 55;
            case LEATHER_CHESTPLATE -> 80;
            case LEATHER_LEGGINGS -> 75;
            case LEATHER_BOOTS -> 65;
            default -> 0;
        };
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }

    /** Whether the block stops movement; false for items, airs, fluids, plants, torches and wires. */
    public boolean isSolid() {
        return switch (this) {
            case ANCIENT_DEBRIS, BARREL, BARRIER, BEDROCK, BELL, BLAST_FURNACE, BONE_BLOCK, BROWN_MUSHROOM_BLOCK,
                 CAMPFIRE, CHEST, CHORUS_PLANT, CLAY, COMPARATOR, DIRT, EMERALD_BLOCK, ENCHANTING_TABLE, ENDER_CHEST,
                 END_GATEWAY, END_PORTAL_FRAME, FARMLAND, FURNACE, GLOWSTONE, GOLD_BLOCK, GRINDSTONE, HAY_BLOCK,
                 IRON_BLOCK, JUKEBOX, LODESTONE, LOOM, MUSHROOM_STEM, NOTE_BLOCK, OBSIDIAN, PACKED_ICE, PLAYER_HEAD,
                 PUMPKIN, REDSTONE_LAMP, RED_MUSHROOM_BLOCK, REPEATER, RESPAWN_ANCHOR, SHULKER_BOX, SMITHING_TABLE,
                 SMOKER, SOUL_SAND, SPAWNER, STONE, STONECUTTER, TRAPPED_CHEST -> true;
            case GRASS_BLOCK, OAK_LOG -> true;
            default -> false;
        };
    }

    /** Whether right-clicking the block does something of its own. */
    public boolean isInteractable() {
        return switch (this) {
            case BARREL, BELL, BLAST_FURNACE, CAMPFIRE, CHEST, COMPARATOR, ENCHANTING_TABLE, ENDER_CHEST, FURNACE,
                 GRINDSTONE, JUKEBOX, LOOM, NOTE_BLOCK, REDSTONE_WIRE, REPEATER, RESPAWN_ANCHOR, SHULKER_BOX,
                 SMITHING_TABLE, SMOKER, STONECUTTER, SWEET_BERRY_BUSH, TRAPPED_CHEST -> true;
            default -> false;
        };
    }

    /** The material by name, with or without the "minecraft:" prefix, case and spaces ignored; null when unknown. */
    public static Material matchMaterial(String name) {
        String n = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the item can be eaten (none of the named materials is food except those listed). */
    public boolean isEdible() {
        return switch (this) {
            case BEETROOT, COD -> true;
            default -> false;
        };
    }

    public org.bukkit.block.data.BlockData createBlockData() { return new standin.StandInBlockData(this); }

    /** The material of exactly that name, null when unknown. */
    public static Material getMaterial(String name) { try { return name == null ? null : valueOf(name); } catch (IllegalArgumentException e) { return null; } }
    /** Whether the material is a block (placed in the world), false for plain items. */
    public boolean isBlock() { return switch (this) { case ARROW, BEETROOT, COD, BONE_MEAL, BOW, BUCKET, COMPASS, DIAMOND_SWORD, EMERALD, MILK_BUCKET, PAPER, WATER_BUCKET, LAVA_BUCKET, CROSSBOW, ENCHANTED_BOOK, ENDER_PEARL, ARMOR_STAND, FLINT_AND_STEEL, GLOW_ITEM_FRAME, ITEM_FRAME, LEATHER_BOOTS, LEATHER_CHESTPLATE, LEATHER_HELMET, LEATHER_HORSE_ARMOR, LEATHER_LEGGINGS, LINGERING_POTION, POTION, REDSTONE, SHEARS, SPLASH_POTION, STRING, TOTEM_OF_UNDYING, WRITTEN_BOOK -> false; default -> true; }; }
    /** Whether the material exists as an item; false for airs and blocks with no item form. */
    public boolean isItem() { return switch (this) { case AIR, CAVE_AIR, VOID_AIR, CARROTS, POTATOES, END_GATEWAY, END_PORTAL, FIRE, LAVA, NETHER_PORTAL, REDSTONE_WALL_TORCH, REDSTONE_WIRE, SWEET_BERRY_BUSH, TRIPWIRE, WATER -> false; default -> true; }; }
    /** How long the block takes to break: 0 for airs and non-solid blocks, -1 for unbreakable ones. */
    public float getHardness() { return switch (this) { case BEDROCK, BARRIER, END_PORTAL, END_PORTAL_FRAME, END_GATEWAY, NETHER_PORTAL -> -1f; case OBSIDIAN -> 50f; default -> isSolid() ? 1.5f : 0f; }; }

    public boolean isOccluding() { return isSolid() && !name().endsWith("_LEAVES"); }
}
