// Stand-in for the Citizens plugin's API: TraitInfo, a trait class and the name it is saved under, with the members the plugin calls.
package net.citizensnpcs.api.trait;

public final class TraitInfo {
    private final Class<? extends Trait> traitClass;
    private String name;

    private TraitInfo(Class<? extends Trait> traitClass) {
        this.traitClass = traitClass;
    }

    public static TraitInfo create(Class<? extends Trait> traitClass) { return new TraitInfo(traitClass); }

    public TraitInfo withName(String name) {
        this.name = name;
        return this;
    }

    public Class<? extends Trait> getTraitClass() { return traitClass; }

    public String getTraitName() { return name; }
}
