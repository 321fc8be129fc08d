/*
 * Static entry point that lazily picks the SlimeSizeSetter for the running version and forwards
 * each size change to it.
 */
package ia.command;

import org.bukkit.entity.Entity;

public final class SlimeSizeAccess {
    private final SlimeSizeSetter setter;

    SlimeSizeAccess() {
        setter = ConstructorFinder.getImplementation(SlimeSizeSetter.class, true);
    }

    private static SlimeSizeAccess instance;
    private static SlimeSizeAccess getInstance() {
        // Created on the first call and reused afterwards; this lazy creation is not synchronized.
        if (instance == null) instance = new SlimeSizeAccess();
        return instance;
    }

    public static void setSlimeSize(Entity entity, int newSize) {
        getInstance().setter.setSlimeSize(entity, newSize);
    }
}
