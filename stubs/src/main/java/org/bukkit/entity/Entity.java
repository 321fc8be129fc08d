// Stand-in for the Bukkit/Paper server API: Entity, with the members the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity extends CommandSender {
    int getEntityId();

    UUID getUniqueId();

    World getWorld();

    Location getLocation();

    EntityType getType();

    boolean teleport(Location location);
}
