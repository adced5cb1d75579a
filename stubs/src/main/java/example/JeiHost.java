// Stand-in for JEI's own side; not JEI. It keeps what plugins register, hands a screen to the
// handlers registered for its class and keeps the ingredients added at runtime per type.
package example;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.gui.builder.IClickableIngredientFactory;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public final class JeiHost implements IModIngredientRegistration, IGuiHandlerRegistration, IJeiRuntime,
        IIngredientManager, IClickableIngredientFactory {
    public record Registration<V>(IIngredientHelper<V> helper, IIngredientRenderer<V> renderer, Codec<V> codec) {
    }

    private record Typed<V>(IIngredientType<V> getType, V getIngredient) implements ITypedIngredient<V> {
    }

    private record Clickable<V>(ITypedIngredient<V> getTypedIngredient, Rect2i getArea) implements IClickableIngredient<V> {
    }

    private final Map<IIngredientType<?>, Registration<?>> registrations = new HashMap<>();
    private final Map<IIngredientType<?>, List<Object>> ingredients = new HashMap<>();
    private final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new LinkedHashMap<>();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    public static <V> ITypedIngredient<V> typed(IIngredientType<V> type, V ingredient) {
        return new Typed<>(type, ingredient);
    }

    @Override
    public <V> void register(IIngredientType<V> type, Collection<V> ingredients, IIngredientHelper<V> helper,
            IIngredientRenderer<V> renderer, Codec<V> codec) {
        registrations.put(type, new Registration<>(helper, renderer, codec));
        this.ingredients.put(type, new ArrayList<>(ingredients));
    }

    @Override
    public void addGenericGuiContainerHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {
        containerHandlers.put(screenClass, handler);
    }

    @Override
    public void addGhostIngredientHandler(Class<?> screenClass, IGhostIngredientHandler<?> handler) {
        ghostHandlers.put(screenClass, handler);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    /** Refuses a type that no plugin registered, as JEI does. */
    @Override
    public <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> added) {
        var known = ingredients.get(type);
        if (known == null) {
            throw new IllegalArgumentException("Unregistered ingredient type: " + type.getUid());
        }
        known.addAll(added);
    }

    @Override
    public <V> IBuilder<V> createBuilder(IIngredientType<V> type, V ingredient) {
        return area -> Optional.of(new Clickable<>(typed(type, ingredient), area));
    }

    @SuppressWarnings("unchecked")
    public <V> Registration<V> registration(IIngredientType<V> type) {
        return (Registration<V>) registrations.get(type);
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> ingredients(IIngredientType<V> type) {
        return (List<V>) ingredients.getOrDefault(type, List.of());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Optional<? extends IClickableIngredient<?>> clickableUnderMouse(Screen screen, double mouseX, double mouseY) {
        for (var entry : containerHandlers.entrySet()) {
            if (entry.getKey().isInstance(screen)) {
                Optional<? extends IClickableIngredient<?>> found = ((IGuiContainerHandler) entry.getValue())
                        .getClickableIngredientUnderMouse(this, (AbstractContainerScreen) screen, mouseX, mouseY);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return Optional.empty();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <I> List<IGhostIngredientHandler.Target<I>> ghostTargets(Screen screen, ITypedIngredient<I> ingredient) {
        var targets = new ArrayList<IGhostIngredientHandler.Target<I>>();
        for (var entry : ghostHandlers.entrySet()) {
            if (entry.getKey().isInstance(screen)) {
                // Always passes doStart as true and never calls onComplete, which JEI calls when a
                // ghost drag ends.
                targets.addAll(((IGhostIngredientHandler) entry.getValue()).getTargetsTyped(screen, ingredient, true));
            }
        }
        return targets;
    }
}
