// Stand-in for NeoForge's event bus; not NeoForge. The mod only receives it.
package net.neoforged.bus.api;

public interface IEventBus {
}
