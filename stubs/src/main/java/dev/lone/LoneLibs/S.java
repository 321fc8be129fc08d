// Stand-in for the maker's companion library: S, small collection helpers, with the members the plugin calls.
package dev.lone.LoneLibs;

import java.util.Map;
import java.util.Objects;

public final class S {
    private S() {
    }

    /** The first key mapped to the value, null when none is. */
    public static <K, V> K findKey(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (Objects.equals(entry.getValue(), value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
