// Stand-in for the Bukkit/Paper server API: EnderDragon, with the members the plugin calls.
package org.bukkit.entity;

public interface EnderDragon extends ComplexLivingEntity, Mob {
    enum Phase {
        CIRCLING, STRAFING, FLY_TO_PORTAL, LAND_ON_PORTAL, LEAVE_PORTAL, BREATH_ATTACK, SEARCH_FOR_BREATH_ATTACK_TARGET, ROAR_BEFORE_ATTACK, CHARGE_PLAYER, DYING, HOVER
    }

    void setPhase(Phase phase);
}
