/*
 * JEI container handler that lets JEI treat the AE2 screen stack under the cursor as a clickable
 * GenericStack ingredient. It uses the bounds AE2 reports for that stack, and returns empty when
 * nothing is there or the key cannot be rendered.
 */
package git.chexson.ae2jeirender.jei;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.StackWithBounds;

import java.util.Optional;

import mezz.jei.api.gui.builder.IClickableIngredientFactory;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.runtime.IClickableIngredient;

public final class AeGenericStackScreenHandler implements IGuiContainerHandler<AEBaseScreen<?>> {
    @Override
    public Optional<? extends IClickableIngredient<?>> getClickableIngredientUnderMouse(
            IClickableIngredientFactory builder,
            AEBaseScreen<?> containerScreen,
            double mouseX,
            double mouseY) {
        StackWithBounds stack = containerScreen.getStackUnderMouse(mouseX, mouseY);
        if (stack == null || !AeGenericStackRenderSupport.hasRenderer(stack.stack().what())) {
            return Optional.empty();
        }

        // The stack keeps its own amount, and the clickable area is AE2's reported bounds rather
        // than a fixed slot size.
        return builder.createBuilder(AeGenericStackIngredientType.INSTANCE, stack.stack())
                .buildWithArea(stack.bounds());
    }
}
