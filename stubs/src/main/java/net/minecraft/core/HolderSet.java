// Stand-in for the Minecraft server internals: HolderSet, a set of registry entries.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public class HolderSet {
    /** The entries of one tag. */
    public static class Named<T> extends HolderSet {
        private List<Holder<T>> contents = new ArrayList<>();
    }
}
