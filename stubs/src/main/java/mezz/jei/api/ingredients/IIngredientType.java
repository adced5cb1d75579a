// Stand-in for JEI's IIngredientType; not JEI.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    String getUid();
}
