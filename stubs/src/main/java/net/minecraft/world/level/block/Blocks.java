// Stand-in for the Minecraft server internals: Blocks, the block types by their fields, with the fields the plugin reads. The stand-in ties none of them to a material.
package net.minecraft.world.level.block;

public class Blocks {
    /** grass block */
    public static final Block i = standin.StandInNms.block(org.bukkit.Material.GRASS_BLOCK);
    public static final Block bt = new Block(null);
    public static final Block bu = new Block(null);
    public static final Block bv = new Block(null);
    public static final Block bw = new Block(null);
    public static final Block ff = new Block(null);
    public static final Block fg = new Block(null);
    public static final Block iD = new Block(null);
    public static final Block iE = new Block(null);
    public static final Block iF = new Block(null);
    public static final Block iG = new Block(null);
    public static final Block iH = new Block(null);
    public static final Block iI = new Block(null);
    public static final Block kC = new Block(null);
    public static final Block sG = new Block(null);
    /** light */
    public static final Block hX = standin.StandInNms.block(org.bukkit.Material.LIGHT);
    public static final Block aY = new Block(null);
    public static final Block eT = new Block(null);
    public static final Block eU = new Block(null);
    public static final Block eV = new Block(null);
    public static final Block ku = new Block(null);
}
