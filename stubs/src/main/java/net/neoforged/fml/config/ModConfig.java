// Stand-in for NeoForge's ModConfig; not NeoForge.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    /**
     * Only CLIENT here; NeoForge also has COMMON and SERVER.
     */
    public enum Type {
        CLIENT
    }
}
