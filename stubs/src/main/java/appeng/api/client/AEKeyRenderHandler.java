// Stand-in for AE2's key render handler; not AE2.
package appeng.api.client;

import appeng.api.stacks.AEKey;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public interface AEKeyRenderHandler {
    void drawInGui(Minecraft minecraft, GuiGraphics guiGraphics, int x, int y, AEKey key);
}
