package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import ia.command.Scheduler;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.trait.TraitInfo;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

/** Lets Citizens NPCs wear custom entity models, through {@link CustomEntityTrait}. */
public class CitizensHook {
    private static final TraitInfo traitInfo = TraitInfo.create(CustomEntityTrait.class).withName(CustomEntityTrait.NAME);
    private static boolean registered;

    public static boolean isRegistered() {
        return registered;
    }

    public static void register() {
        CitizensAPI.getTraitFactory().registerTrait(traitInfo);
        registered = true;
    }

    public static void unregister() {
        CitizensAPI.getTraitFactory().deregisterTrait(traitInfo);
        registered = false;
    }

    /** Saves the NPCs, and with them the models of their traits. */
    public static void saveAll(boolean async) {
        if (async) {
            Scheduler.runAsync(() -> CitizensAPI.getNPCRegistry().saveToStore());
        } else {
            CitizensAPI.getNPCRegistry().saveToStore();
        }
    }

    /** Spawns the NPC's entity again where it stands. */
    public static void respawn(NPC npc) {
        if (!npc.isSpawned()) {
            return;
        }
        Location location = npc.getStoredLocation();
        npc.despawn();
        npc.spawn(location);
    }

    /** Spawns every NPC's entity again, so each shows its current model. */
    public static void reload() {
        for (NPC npc : CitizensAPI.getNPCRegistry()) {
            respawn(npc);
        }
    }

    public static boolean isNPC(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }
}
