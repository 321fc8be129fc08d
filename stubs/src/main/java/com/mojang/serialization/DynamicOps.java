// Stand-in for Mojang's DataFixerUpper: DynamicOps, how to read and build values of one format (NBT, JSON...).
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createMap(Map<T, T> map);

    T createString(String value);

    T createNumeric(Number value);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** The map with key set to value; an error when map is no map. */
    DataResult<T> mergeToMap(T map, T key, T value);

    T remove(T input, String key);

    /** The same value in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);

    default T emptyMap() {
        return createMap(Map.of());
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    /** The map with every entry of values added. */
    default DataResult<T> mergeToMap(T map, MapLike<T> values) {
        DataResult<T> result = DataResult.success(map);
        for (var entry : (Iterable<com.mojang.datafixers.util.Pair<T, T>>) values.entries()::iterator) {
            result = result.flatMap(m -> mergeToMap(m, entry.getFirst(), entry.getSecond()));
        }
        return result;
    }

    default T set(T input, String key, T value) {
        return mergeToMap(input, createString(key), value).result().orElse(input);
    }
}
