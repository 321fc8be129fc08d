// Stand-in for the maker's companion library: ListUtil, list helpers.
package dev.lone.LoneLibs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListUtil {
    /** An unmodifiable list of the elements. */
    @SafeVarargs
    public static <T> List<T> finalList(T... elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
