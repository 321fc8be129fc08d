// Stand-in for the Bukkit/Paper server API: ThrownExpBottle, a thrown projectile.
package org.bukkit.entity;

public interface ThrownExpBottle extends ThrowableProjectile {
}
