// Stand-in for ae2jeiintegration's converter registry; not that mod.
package tamaized.ae2jeiintegration.api.integrations.jei;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IngredientConverters {
    private static final List<IngredientConverter<?>> CONVERTERS = new CopyOnWriteArrayList<>();

    private IngredientConverters() {
    }

    public static void register(IngredientConverter<?> converter) {
        CONVERTERS.add(converter);
    }

    public static List<IngredientConverter<?>> getConverters() {
        return CONVERTERS;
    }
}
