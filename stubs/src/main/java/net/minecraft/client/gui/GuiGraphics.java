// Stand-in for Minecraft's GuiGraphics; not Minecraft. There is no renderer here, so it records what
// was drawn for a caller to read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        drawn.add("fill %d,%d to %d,%d color %08X".formatted(minX, minY, maxX, maxY, color));
    }

    /**
     * Returns nothing here, while Minecraft's drawString returns an int.
     */
    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text \"%s\" at %d,%d color %08X".formatted(text, x, y, color));
    }

    public List<String> drawn() {
        return drawn;
    }
}
