// Stand-in for JEI's IClickableIngredientFactory; not JEI.
package mezz.jei.api.gui.builder;

import java.util.Optional;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.runtime.IClickableIngredient;

import net.minecraft.client.renderer.Rect2i;

public interface IClickableIngredientFactory {
    <V> IBuilder<V> createBuilder(IIngredientType<V> type, V ingredient);

    interface IBuilder<V> {
        Optional<IClickableIngredient<V>> buildWithArea(Rect2i area);
    }
}
