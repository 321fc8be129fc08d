// Stand-in for the Bukkit/Paper server API: Projectile, with the members the plugin calls.
package org.bukkit.entity;

public interface Projectile extends Entity {

    org.bukkit.projectiles.ProjectileSource getShooter();
}
