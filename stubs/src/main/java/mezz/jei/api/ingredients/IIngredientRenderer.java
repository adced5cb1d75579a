// Stand-in for JEI's IIngredientRenderer; not JEI.
package mezz.jei.api.ingredients;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

public interface IIngredientRenderer<T> {
    void render(GuiGraphics guiGraphics, T ingredient);

    void render(GuiGraphics guiGraphics, T ingredient, int posX, int posY);

    List<Component> getTooltip(T ingredient, TooltipFlag tooltipFlag);

    /**
     * Abstract here; JEI's default returns 16.
     */
    int getWidth();

    int getHeight();
}
