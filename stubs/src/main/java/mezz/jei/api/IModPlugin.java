// Stand-in for JEI's IModPlugin; not JEI.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    /**
     * Abstract here; JEI gives these methods default bodies.
     */
    void registerIngredients(IModIngredientRegistration registration);

    void registerGuiHandlers(IGuiHandlerRegistration registration);

    void onRuntimeAvailable(IJeiRuntime jeiRuntime);

    void onRuntimeUnavailable();
}
