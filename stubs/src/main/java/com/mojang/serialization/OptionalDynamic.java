// Stand-in for Mojang's DataFixerUpper: OptionalDynamic, a Dynamic that may be missing (a lookup's result).
package com.mojang.serialization;

import java.util.Optional;

public class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public Optional<Dynamic<T>> result() { return delegate.result(); }

    public Dynamic<T> orElseEmptyMap() { return result().orElseGet(() -> new Dynamic<>(ops, ops.emptyMap())); }

    public DataResult<String> asString() { return delegate.flatMap(d -> ops.getStringValue(d.getValue())); }

    public DataResult<Number> asNumber() { return delegate.flatMap(d -> ops.getNumberValue(d.getValue())); }
}
