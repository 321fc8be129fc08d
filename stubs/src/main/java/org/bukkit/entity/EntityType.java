// Stand-in for the Bukkit/Paper server API: EntityType, the entity types the plugin names.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ENDER_DRAGON, GLOW_ITEM_FRAME, ITEM, ITEM_DISPLAY, ITEM_FRAME, PLAYER, SLIME, WITHER, ZOMBIE,
    BAT, BLAZE, DROWNED, GHAST, PARROT, PHANTOM, STRAY, VEX, ZOMBIE_VILLAGER, WITHER_SKULL,
    ARROW, SPECTRAL_ARROW, TRIDENT, POTION, EGG, ENDER_PEARL, EXPERIENCE_BOTTLE, SNOWBALL, EXPERIENCE_ORB;

    /** The API interface of entities of this type. */
    public Class<? extends Entity> getEntityClass() {
        return switch (this) {
            case ARMOR_STAND -> ArmorStand.class;
            case ENDER_DRAGON -> EnderDragon.class;
            case GLOW_ITEM_FRAME -> GlowItemFrame.class;
            case ITEM -> Item.class;
            case ITEM_DISPLAY -> ItemDisplay.class;
            case ITEM_FRAME -> ItemFrame.class;
            case PLAYER -> Player.class;
            case SLIME -> Slime.class;
            case WITHER_SKULL -> Projectile.class;
            case ZOMBIE -> Zombie.class;
            case BAT -> Bat.class;
            case BLAZE -> Blaze.class;
            case SNOWBALL -> Snowball.class;
            case EXPERIENCE_ORB -> ExperienceOrb.class;
            default -> Mob.class;
        };
    }

    // The server's own interface of each of these mobs, so an entity spawned by its class keeps its type.
    public interface Zombie extends Creature, Monster { }
    public interface Bat extends Mob, Ambient { }
    public interface Blaze extends Creature, Monster { }
}
