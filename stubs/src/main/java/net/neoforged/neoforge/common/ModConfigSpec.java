// Stand-in for NeoForge's ModConfigSpec; not NeoForge. Values hold their default until the host
// sets them, as the game does when it reads the config file.
package net.neoforged.neoforge.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only boolean values, each reading its default until set is called; NeoForge's values throw
 * when read before their config is loaded.
 */
public final class ModConfigSpec {
    private final Map<String, BooleanValue> values;

    private ModConfigSpec(Map<String, BooleanValue> values) {
        this.values = values;
    }

    public Map<String, BooleanValue> getValues() {
        return values;
    }

    public static final class Builder {
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();
        private String[] comment = {};

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            var value = new BooleanValue(String.join(" ", comment), defaultValue);
            values.put(path, value);
            comment = new String[0];
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(Map.copyOf(values));
        }
    }

    public static final class BooleanValue {
        private final String comment;
        private volatile boolean value;

        private BooleanValue(String comment, boolean value) {
            this.comment = comment;
            this.value = value;
        }

        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value + " # " + comment;
        }
    }
}
