// Stand-in for Mojang's DataFixerUpper DataResult; not that library.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public record DataResult<R>(R value, String error) {
    /** Runs the work and turns a thrown RuntimeException into an error result. */
    static <R> DataResult<R> of(Supplier<R> work) {
        try {
            return new DataResult<>(work.get(), null);
        } catch (RuntimeException exception) {
            return new DataResult<>(null, String.valueOf(exception.getMessage()));
        }
    }

    /**
     * An error here never carries a partial value, unlike Mojang's DataResult.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error);
        }
        return Optional.ofNullable(value);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }
}
