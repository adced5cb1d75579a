// Stand-in for NeoForge's mod info; not NeoForge.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getDisplayName();
}
