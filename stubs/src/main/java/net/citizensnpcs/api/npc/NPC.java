// Stand-in for the Citizens plugin's API: NPC, with the members the plugin calls.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.trait.Trait;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface NPC {
    <T extends Trait> T getTraitNullable(Class<T> trait);

    void addTrait(Trait trait);

    void removeTrait(Class<? extends Trait> trait);

    boolean isSpawned();

    Entity getEntity();

    Location getStoredLocation();

    boolean despawn();

    boolean spawn(Location location);
}
