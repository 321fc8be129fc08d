// Stand-in for Mojang's DataFixerUpper: MapLike, the entries of a map value in some format.
package com.mojang.serialization;

import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;

public interface MapLike<T> {
    T get(String key);

    Stream<Pair<T, T>> entries();
}
