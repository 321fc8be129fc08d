package ia.command;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Location;

/**
 * Lazy singleton holding block lookups kept between reloads; every load starts it empty.
 */
public final class BlockCacheHolder {
    static BlockCacheHolder instance;
    final Map<Object, Object> cache = new HashMap<>();

    public static BlockCacheHolder getInstance() {
        if (instance == null) instance = new BlockCacheHolder();
        return instance;
    }

    public void clearCache() {
        cache.clear();
    }

    /** Forgets what is kept for the block at this location. */
    public void removeAt(Location location) {
        cache.remove(location);
    }

    public void setVisible(Location location, boolean visible) {
        cache.put(location, visible);
    }
}
