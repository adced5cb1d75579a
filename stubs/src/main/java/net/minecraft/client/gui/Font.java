// Stand-in for Minecraft's Font; not Minecraft. There are no glyphs here.
package net.minecraft.client.gui;

public final class Font {
}
