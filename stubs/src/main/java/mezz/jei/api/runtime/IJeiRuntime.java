// Stand-in for JEI's IJeiRuntime; not JEI.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
