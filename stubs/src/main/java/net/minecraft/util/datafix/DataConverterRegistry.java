// Stand-in for the Minecraft server internals: DataConverterRegistry, the server's data fixer.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public class DataConverterRegistry {
    /** The stand-in knows one data layout, so every version passes through unchanged. */
    private static final DataFixer FIXER = new DataFixer() {
        @Override
        public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int version, int newVersion) {
            return input;
        }
    };

    /** The data fixer. */
    public static DataFixer a() { return FIXER; }
}
