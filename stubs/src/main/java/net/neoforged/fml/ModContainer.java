// Stand-in for NeoForge's ModContainer; not NeoForge. It keeps the configs a mod registers.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final String modId;
    private final String displayName;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String getModId() {
        return modId;
    }

    public IModInfo getModInfo() {
        return () -> displayName;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // Only stored here, one per type; NeoForge builds a ModConfig and tracks its file.
        configs.put(type, spec);
    }

    public Map<ModConfig.Type, ModConfigSpec> getConfigs() {
        return configs;
    }
}
