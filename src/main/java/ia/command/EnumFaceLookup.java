/*
 * Maps a Bukkit BlockFace to a constant of a caller-chosen enum whose constant names match
 * BlockFace names, using a static cache filled on the first call.
 */
package ia.command;

import java.util.HashMap;

import org.bukkit.block.BlockFace;
import org.jetbrains.annotations.Nullable;

public final class EnumFaceLookup {

    private static final HashMap<BlockFace, Object> faceCache = new HashMap<>();

    // get enum value for BlockFace, list of values is cached
    @Nullable
    public static <T extends Enum> T getEnumForFace(Class<? extends Enum> enumClass, BlockFace face) {
        if (enumClass == null) return null;
        // The cache is filled only while it is empty, so later calls reuse whatever the first enum
        // class put there.
        if (faceCache.size() == 0) {
            for (Enum e : enumClass.getEnumConstants()) {
                if (e == null) continue;
                // Each constant name, upper-cased, must be a BlockFace name, or BlockFace.valueOf
                // throws IllegalArgumentException.
                faceCache.put(BlockFace.valueOf(e.toString().toUpperCase()), e);
            }
        }
        return (T) faceCache.get(face);
    }
}
