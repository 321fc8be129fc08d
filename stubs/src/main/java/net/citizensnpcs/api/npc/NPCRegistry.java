// Stand-in for the Citizens plugin's API: NPCRegistry, with the members the plugin calls.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;

public interface NPCRegistry extends Iterable<NPC> {
    NPC getById(int id);

    boolean isNPC(Entity entity);

    void saveToStore();
}
