// Stand-in for the Bukkit/Paper server API: GameEvent, the vanilla game events the plugin names.
package org.bukkit;

public final class GameEvent {
    public static final GameEvent STEP = new GameEvent(NamespacedKey.minecraft("step"));

    private final NamespacedKey key;

    private GameEvent(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() { return key; }
}
