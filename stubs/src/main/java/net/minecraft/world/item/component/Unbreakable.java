// Stand-in for the Minecraft server internals: Unbreakable, an item that never loses durability.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
    /** The same data, shown in the tooltip or not. */
    public Unbreakable a(boolean showInTooltip) { return new Unbreakable(showInTooltip); }
}
