// Stand-in for the Minecraft server internals: AdventureModePredicate, the blocks an item can break or be placed on in adventure mode.
package net.minecraft.world.item;

public record AdventureModePredicate(java.util.List<String> blocks, boolean showInTooltip) {
    /** The same data, shown in the tooltip or not. */
    public AdventureModePredicate a(boolean showInTooltip) { return new AdventureModePredicate(blocks,showInTooltip); }
}
