// Stand-in for Minecraft's Screen; not Minecraft.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
