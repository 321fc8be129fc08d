// Stand-in for the Bukkit/Paper server API: Snowball, a thrown projectile.
package org.bukkit.entity;

public interface Snowball extends ThrowableProjectile {
}
