// Stand-in for the Minecraft server internals: ArmorTrim, the trim pattern and material of an armor piece.
package net.minecraft.world.item.armortrim;

public record ArmorTrim(String material, String pattern, boolean showInTooltip) {
    /** The same data, shown in the tooltip or not. */
    public ArmorTrim a(boolean showInTooltip) { return new ArmorTrim(material,pattern,showInTooltip); }
}
