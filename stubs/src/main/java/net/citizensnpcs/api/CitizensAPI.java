// Stand-in for the Citizens plugin's API: CitizensAPI, with the members the plugin calls.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.npc.NPCSelector;
import net.citizensnpcs.api.trait.TraitFactory;
import standin.StandInCitizens;

public final class CitizensAPI {
    private static final StandInCitizens citizens = new StandInCitizens();

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() { return citizens; }

    public static TraitFactory getTraitFactory() { return citizens; }

    public static NPCSelector getDefaultNPCSelector() { return citizens; }
}
