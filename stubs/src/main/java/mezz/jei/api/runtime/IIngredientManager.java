// Stand-in for JEI's IIngredientManager; not JEI.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    <V> void addIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
}
