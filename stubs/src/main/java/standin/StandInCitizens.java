// Stand-in for the Citizens plugin: its NPC registry, trait factory and selection, in memory.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.trait.TraitFactory;
import net.citizensnpcs.api.trait.TraitInfo;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;

public class StandInCitizens implements NPCRegistry, TraitFactory, NPCSelector {
    private final Map<Integer, NPC> npcs = new HashMap<>();
    private final Map<String, TraitInfo> traits = new HashMap<>();
    private final Map<CommandSender, NPC> selected = new HashMap<>();

    @Override
    public NPC getById(int id) { return npcs.get(id); }

    @Override
    public boolean isNPC(Entity entity) {
        for (NPC npc : npcs.values()) {
            if (npc.isSpawned() && npc.getEntity().equals(entity)) {
                return true;
            }
        }
        return false;
    }

    /** The NPCs live in memory only: there is no store to write. */
    @Override
    public void saveToStore() {
    }

    @Override
    public Iterator<NPC> iterator() { return new ArrayList<>(npcs.values()).iterator(); }

    @Override
    public void registerTrait(TraitInfo info) { traits.put(info.getTraitName(), info); }

    @Override
    public void deregisterTrait(TraitInfo info) { traits.remove(info.getTraitName()); }

    @Override
    public NPC getSelected(CommandSender sender) { return selected.get(sender); }
}
