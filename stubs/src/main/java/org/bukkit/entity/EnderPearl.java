// Stand-in for the Bukkit/Paper server API: EnderPearl, a thrown projectile.
package org.bukkit.entity;

public interface EnderPearl extends ThrowableProjectile {
}
