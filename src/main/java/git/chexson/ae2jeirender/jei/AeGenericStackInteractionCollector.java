/*
 * Client-only listener that runs after a mouse press on any AE2 screen. When the toggle is on and
 * AE2 can render the clicked stack's key, it passes that stack to the search registry's discover
 * method.
 */
package git.chexson.ae2jeirender.jei;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.StackWithBounds;

import git.chexson.ae2jeirender.Ae2JeiRender;
import git.chexson.ae2jeirender.Ae2JeiRenderConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = Ae2JeiRender.MOD_ID, value = Dist.CLIENT)
public final class AeGenericStackInteractionCollector {
    private AeGenericStackInteractionCollector() {
    }

    @SubscribeEvent
    public static void onMouseButtonPressed(ScreenEvent.MouseButtonPressed.Post event) {
        // The config is read on every event, so each click follows the current toggle value.
        if (!Ae2JeiRenderConfig.ENABLE_GENERIC_STACK_INGREDIENTS.get() || !(event.getScreen() instanceof AEBaseScreen<?> screen)) {
            return;
        }

        StackWithBounds stack = screen.getStackUnderMouse(event.getMouseX(), event.getMouseY());
        // A null stack means nothing is under the cursor. Keys without a renderer are skipped,
        // matching the helper's validity rule.
        if (stack == null || !AeGenericStackRenderSupport.hasRenderer(stack.stack().what())) {
            return;
        }

        AeGenericStackSearchRegistry.INSTANCE.discover(stack.stack());
    }
}
