// Stand-in for the Minecraft server internals: DataConverterTypes, the kinds of data the data fixer knows.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public class DataConverterTypes {
    /** An item stack. */
    public static final DSL.TypeReference t = () -> "item_stack";
}
