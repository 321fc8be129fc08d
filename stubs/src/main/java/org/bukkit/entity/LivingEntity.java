// Stand-in for the Bukkit/Paper server API: LivingEntity, with the members the plugin calls.
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity {
    Location getEyeLocation();
}
