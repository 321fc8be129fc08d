// Stand-in for the Citizens plugin's API: Trait, the behaviour attached to an NPC, with the members the plugin calls.
package net.citizensnpcs.api.trait;

import net.citizensnpcs.api.npc.NPC;

public abstract class Trait {
    private final String name;
    protected NPC npc;

    protected Trait(String name) {
        this.name = name;
    }

    /** Called by the NPC the trait is added to. */
    public void linkToNPC(NPC npc) { this.npc = npc; }

    public void onSpawn() {
    }

    public void onDespawn() {
    }
}
