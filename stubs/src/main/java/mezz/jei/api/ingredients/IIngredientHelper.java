// Stand-in for JEI's IIngredientHelper; not JEI.
package mezz.jei.api.ingredients;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * All methods are abstract here; JEI gives many of them defaults.
 */
public interface IIngredientHelper<V> {
    IIngredientType<V> getIngredientType();

    String getDisplayName(V ingredient);

    String getUniqueId(V ingredient, UidContext context);

    Object getUid(V ingredient, UidContext context);

    Object getGroupingUid(V ingredient);

    String getDisplayModId(V ingredient);

    long getAmount(V ingredient);

    V copyWithAmount(V ingredient, long amount);

    ResourceLocation getResourceLocation(V ingredient);

    ItemStack getCheatItemStack(V ingredient);

    V copyIngredient(V ingredient);

    V normalizeIngredient(V ingredient);

    boolean isValidIngredient(V ingredient);

    String getErrorInfo(V ingredient);
}
