// Stand-in for Minecraft's Rect2i; not Minecraft.
package net.minecraft.client.renderer;

public record Rect2i(int x, int y, int width, int height) {
    public boolean contains(int pointX, int pointY) {
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
