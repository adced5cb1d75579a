// Stand-in for Mojang's DataFixerUpper Codec, JSON only; not that library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<JsonElement> encodeStart(JsonOps ops, A input);

    DataResult<Pair<A, JsonElement>> decode(JsonOps ops, JsonElement input);

    /** Builds a codec whose functions report a failure by throwing. */
    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        // Both methods ignore ops and turn any thrown RuntimeException into an error result;
        // DataFixerUpper codecs encode and decode through the DynamicOps they receive.
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A input) {
                return DataResult.of(() -> encoder.apply(input));
            }

            @Override
            public DataResult<Pair<A, JsonElement>> decode(JsonOps ops, JsonElement input) {
                return DataResult.of(() -> new Pair<>(decoder.apply(input), JsonNull.INSTANCE));
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            var array = new JsonArray();
            list.forEach(element -> array.add(encodeStart(JsonOps.INSTANCE, element).getOrThrow()));
            return array;
        }, json -> json.getAsJsonArray().asList().stream()
                .map(element -> decode(JsonOps.INSTANCE, element).getOrThrow().getFirst())
                .toList());
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encodeStart(JsonOps.INSTANCE, from.apply(value)).getOrThrow(),
                json -> to.apply(decode(JsonOps.INSTANCE, json).getOrThrow().getFirst()));
    }
}
