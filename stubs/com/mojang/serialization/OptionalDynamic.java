// Stand-in for DataFixerUpper's OptionalDynamic: a Dynamic that may be missing.
package com.mojang.serialization;

import java.util.Optional;

public final class OptionalDynamic<T> {
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DataResult<Dynamic<T>> delegate) {
        this.delegate = delegate;
    }

    public DataResult<Dynamic<T>> get() {
        return delegate;
    }

    public Optional<Dynamic<T>> result() {
        return delegate.result();
    }
}
