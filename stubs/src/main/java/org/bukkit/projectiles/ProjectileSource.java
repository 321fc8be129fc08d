// Stand-in for the Bukkit/Paper server API: ProjectileSource, whatever can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
