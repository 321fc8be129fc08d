// Stand-in for Mojang's DataFixerUpper: DSL, with the type reference the data fixer is asked about.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
