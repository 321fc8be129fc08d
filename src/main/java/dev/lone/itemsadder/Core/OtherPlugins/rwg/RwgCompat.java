package dev.lone.itemsadder.Core.OtherPlugins.rwg;

/** Compatibility with the Realistic_World generator, enabled when that plugin is installed or enables later. */
public class RwgCompat {
    private static final RwgCompat instance = new RwgCompat();
    private boolean enabled;

    public static RwgCompat inst() {
        return instance;
    }

    public void enable() {
        enabled = true;
    }
}
