// Stand-in for the Bukkit/Paper server API: Egg, a thrown projectile.
package org.bukkit.entity;

public interface Egg extends ThrowableProjectile {
}
