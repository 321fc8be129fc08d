// Stand-in for the Bukkit/Paper server API: ThrownPotion, a thrown projectile.
package org.bukkit.entity;

public interface ThrownPotion extends ThrowableProjectile {
}
