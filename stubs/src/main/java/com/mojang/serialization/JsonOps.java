// Stand-in for Mojang's DataFixerUpper JsonOps; not that library. JSON is the only format here.
package com.mojang.serialization;

/**
 * Holds no operations, unlike Mojang's JsonOps, which reads and writes JSON.
 */
public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
