/*
 * Sorts entities into hostile, player or passive groups by the interfaces they implement, and
 * parses group names for configuration lists.
 */
package ia.command;

import org.bukkit.entity.Ambient;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ComplexLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Flying;
import org.bukkit.entity.Monster;
import org.bukkit.entity.NPC;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Snowman;
import org.bukkit.entity.WaterMob;
import org.jetbrains.annotations.Nullable;

public enum EntityCategory {
    HOSTILE, PLAYERS, PASSIVE;

    @Nullable
    public static EntityCategory categoryOf(Entity e) {
        // Checks run in this order, so an entity matching several interfaces gets the first group;
        // any Slime, for example, is hostile. Entities matching none give null.
        if (e instanceof Monster || e instanceof ComplexLivingEntity || e instanceof Flying || e instanceof Slime)
            return HOSTILE;
        if (e instanceof Player)
            return PLAYERS;
        if (e instanceof Animals || e instanceof NPC || e instanceof Snowman || e instanceof WaterMob || e instanceof Ambient)
            return PASSIVE;
        return null;
    }

    @Nullable
    public static EntityCategory fromName(String name) {
        try {
            // valueOf is case-sensitive, so only exact upper-case names match; unknown or null
            // names return null instead of throwing.
            return valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
