// Stand-in for Mojang's DataFixerUpper: Dynamic, a value together with the ops that read and build it.
package com.mojang.serialization;

import java.util.Objects;

public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() { return ops; }
    public T getValue() { return value; }

    public Dynamic<T> emptyMap() { return new Dynamic<>(ops, ops.emptyMap()); }

    public Dynamic<T> createString(String s) { return new Dynamic<>(ops, ops.createString(s)); }

    public Dynamic<T> createInt(int i) { return new Dynamic<>(ops, ops.createInt(i)); }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, ops.getMap(value).flatMap(map -> {
            T v = map.get(key);
            return v == null ? DataResult.error("No key " + key + " in " + value) : DataResult.success(new Dynamic<>(ops, v));
        }));
    }

    public Dynamic<T> remove(String key) { return new Dynamic<>(ops, ops.remove(value, key)); }

    public Dynamic<T> set(String key, Dynamic<?> v) { return new Dynamic<>(ops, ops.set(value, key, v.convert(ops).getValue())); }

    @SuppressWarnings("unchecked")
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        if (outOps == (DynamicOps<?>) ops) {
            return (Dynamic<U>) this;
        }
        return new Dynamic<>(outOps, ops.convertTo(outOps, value));
    }

    @Override
    public boolean equals(Object o) { return o instanceof Dynamic<?> d && d.ops == ops && Objects.equals(d.value, value); }

    @Override
    public int hashCode() { return Objects.hash(ops, value); }

    @Override
    public String toString() { return String.valueOf(value); }
}
