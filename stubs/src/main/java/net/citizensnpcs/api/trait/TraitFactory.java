// Stand-in for the Citizens plugin's API: TraitFactory, with the members the plugin calls.
package net.citizensnpcs.api.trait;

public interface TraitFactory {
    void registerTrait(TraitInfo info);

    void deregisterTrait(TraitInfo info);
}
