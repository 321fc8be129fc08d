// Stand-in for the maker's companion library: WeakList, a list that holds its elements weakly, with the members the plugin calls.
package dev.lone.LoneLibs.data;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class WeakList<T> {
    private final Set<T> elements = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<>()));

    public static <T> WeakList<T> create(Class<T> type) {
        return new WeakList<>();
    }

    public boolean contains(T element) { return elements.contains(element); }

    public void add(T element) { elements.add(element); }

    public void remove(T element) { elements.remove(element); }

    public void clear() { elements.clear(); }
}
