// Stand-in for the Minecraft server internals: DyedItemColor, the dye color of leather armor.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    /** The same data, shown in the tooltip or not. */
    public DyedItemColor a(boolean showInTooltip) { return new DyedItemColor(rgb,showInTooltip); }
}
