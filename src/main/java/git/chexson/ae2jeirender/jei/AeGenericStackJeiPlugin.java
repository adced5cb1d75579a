/*
 * JEI plugin that connects the pieces. It registers the ingredient type with its helper, renderer
 * and codec, and adds the screen and ghost handlers for AEBaseScreen. It gives the ingredient
 * manager to the search registry when the runtime starts and tells the registry when it stops.
 * Every step except onRuntimeUnavailable is skipped while the config toggle is off.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.GenericStack;
import appeng.client.gui.AEBaseScreen;

import git.chexson.ae2jeirender.Ae2JeiRender;
import git.chexson.ae2jeirender.Ae2JeiRenderConfig;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class AeGenericStackJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(Ae2JeiRender.MOD_ID, "generic_stack");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerIngredients(IModIngredientRegistration registration) {
        if (!isEnabled()) {
            Ae2JeiRender.LOGGER.info("AE2 GenericStack JEI ingredient type registration is disabled.");
            return;
        }

        // The initial ingredient list is empty, so registration alone puts no GenericStack into
        // JEI's list.
        registration.register(
                AeGenericStackIngredientType.INSTANCE,
                List.of(),
                new AeGenericStackIngredientHelper(),
                new AeGenericStackIngredientRenderer(),
                GenericStack.CODEC.xmap(AeGenericStackIngredientHelper::normalized, AeGenericStackIngredientHelper::normalized)
        );
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        if (!isEnabled()) {
            return;
        }

        registration.addGenericGuiContainerHandler(AEBaseScreen.class, new AeGenericStackScreenHandler());
        registration.addGhostIngredientHandler(AEBaseScreen.class, new AeGenericStackGhostIngredientHandler());
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        if (!isEnabled()) {
            return;
        }

        AeGenericStackSearchRegistry.INSTANCE.onRuntimeAvailable(jeiRuntime.getIngredientManager());
    }

    @Override
    public void onRuntimeUnavailable() {
        // Not gated by the toggle, so the registry is always told about shutdown.
        AeGenericStackSearchRegistry.INSTANCE.onRuntimeUnavailable();
    }

    private static boolean isEnabled() {
        return Ae2JeiRenderConfig.ENABLE_GENERIC_STACK_INGREDIENTS.get();
    }
}
