// Stand-in for the maker's companion library: NullableLists, list helpers where null stands for an empty list.
package dev.lone.LoneLibs;

import java.util.ArrayList;
import java.util.List;

public class NullableLists {
    /** Adds the element, creating the list when it is null; returns the list. */
    public static <T> List<T> add(List<T> list, T element) {
        if (list == null) list = new ArrayList<>();
        list.add(element);
        return list;
    }

    public static <T> boolean has(List<T> list, T element) {
        return list != null && list.contains(element);
    }
}
