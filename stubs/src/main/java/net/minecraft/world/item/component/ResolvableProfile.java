// Stand-in for the Minecraft server internals: ResolvableProfile, the player profile of a head (name, id, skin).
package net.minecraft.world.item.component;

import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

public record ResolvableProfile(Optional<String> name, Optional<UUID> id, PropertyMap properties) {
}
