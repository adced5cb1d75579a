// Stand-in for NeoForge's @SubscribeEvent; not NeoForge.
package net.neoforged.bus.api;

/**
 * Without a retention this annotation is not kept at run time, unlike NeoForge's.
 */
public @interface SubscribeEvent {
}
