/*
 * JEI renderer for GenericStack ingredients at a fixed 16x16 size. It hands drawing and tooltips
 * to AeGenericStackRenderSupport, passing the stack's key and, for tooltips, its amount.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.GenericStack;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

public final class AeGenericStackIngredientRenderer implements IIngredientRenderer<GenericStack> {
    @Override
    public void render(GuiGraphics guiGraphics, GenericStack ingredient) {
        // Draws at 0,0 relative to the current pose of guiGraphics.
        render(guiGraphics, ingredient, 0, 0);
    }

    @Override
    public void render(GuiGraphics guiGraphics, GenericStack ingredient, int posX, int posY) {
        AeGenericStackRenderSupport.drawInGui(Minecraft.getInstance(), guiGraphics, posX, posY, ingredient.what());
    }

    @Override
    public List<Component> getTooltip(GenericStack ingredient, TooltipFlag tooltipFlag) {
        return AeGenericStackRenderSupport.getTooltip(ingredient.what(), ingredient.amount());
    }

    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }
}
