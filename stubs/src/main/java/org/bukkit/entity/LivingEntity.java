// Stand-in for the Bukkit/Paper server API: LivingEntity, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity, org.bukkit.projectiles.ProjectileSource {
    Location getEyeLocation();

    void damage(double amount);
    boolean addPotionEffect(org.bukkit.potion.PotionEffect effect);
    boolean hasPotionEffect(org.bukkit.potion.PotionEffectType type);
    void removePotionEffect(org.bukkit.potion.PotionEffectType type);
    Player getKiller();
    java.util.List<org.bukkit.block.Block> getLastTwoTargetBlocks(java.util.Set<org.bukkit.Material> transparent, int maxDistance);
    double getHealth();
    void setHealth(double health);
    double getMaxHealth();
    void setMaxHealth(double health);
    org.bukkit.attribute.AttributeInstance getAttribute(org.bukkit.attribute.Attribute attribute);
    org.bukkit.inventory.EntityEquipment getEquipment();
    boolean addPotionEffects(java.util.Collection<org.bukkit.potion.PotionEffect> effects);
    void setCollidable(boolean collidable);
    boolean isGliding();
    void setAI(boolean ai);
    boolean hasAI();
    void setRemoveWhenFarAway(boolean remove);
    void setCanPickupItems(boolean pickup);
    org.bukkit.block.Block getTargetBlock(java.util.Set<org.bukkit.Material> transparent, int maxDistance);
    boolean hasLineOfSight(Entity other);
    void damage(double amount, Entity source);
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
}
