// Stand-in for NeoForge's ModList; not NeoForge. The host adds the mods it loads.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Filled only through add, unlike NeoForge, whose loader fills its list itself.
 */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public void add(ModContainer mod) {
        mods.put(mod.getModId(), mod);
    }

    public Collection<ModContainer> getMods() {
        return mods.values();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
