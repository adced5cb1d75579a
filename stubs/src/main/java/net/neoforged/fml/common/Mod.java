// Stand-in for NeoForge's @Mod; not NeoForge.
package net.neoforged.fml.common;

/**
 * Has no runtime retention here, unlike NeoForge's annotation.
 */
public @interface Mod {
    String value();
}
