// Stand-in for Minecraft's chat Component; not Minecraft.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.ModList;

public final class Component {
    /** Each loaded mod's en_us.json lang file, read once. */
    private static final Map<String, JsonObject> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    /** A translatable key shows the loaded mods' en_us text with %s filled, or the key itself. */
    public String getString() {
        if (translatable) {
            // Only en_us files are read, and the first mod in ModList order whose file has the key
            // wins; Minecraft looks keys up in the selected language of its loaded resource packs.
            for (var mod : ModList.get().getMods()) {
                var language = LANGUAGES.computeIfAbsent(mod.getModId(), Component::readLanguage);
                if (language.has(text)) {
                    return String.format(language.get(text).getAsString(), args);
                }
            }
        }
        return text;
    }

    @Override
    public String toString() {
        return getString();
    }

    private static JsonObject readLanguage(String modId) {
        try (var in = Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
