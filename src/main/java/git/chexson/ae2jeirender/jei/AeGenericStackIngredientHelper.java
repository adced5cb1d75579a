/*
 * JEI helper for GenericStack ingredients that identifies each stack by its AE key alone. Unique
 * and grouping IDs both come from keyUid, which serializes the key with AE2's codec, so stacks
 * that differ only in amount count as the same JEI entry. normalized resets the amount to the
 * key's unit amount; normalizeIngredient and the plugin's codec both use it. Validity depends on
 * whether AE2 has a renderer for the key's type.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import com.mojang.serialization.JsonOps;

import java.util.Objects;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class AeGenericStackIngredientHelper implements IIngredientHelper<GenericStack> {
    @Override
    public AeGenericStackIngredientType getIngredientType() {
        return AeGenericStackIngredientType.INSTANCE;
    }

    @Override
    public String getDisplayName(GenericStack ingredient) {
        return ingredient.what().getDisplayName().getString();
    }

    @Override
    public String getUniqueId(GenericStack ingredient, UidContext context) {
        return getUid(ingredient, context).toString();
    }

    /**
     * The UidContext is ignored, so every context gets the same ID.
     */
    @Override
    public Object getUid(GenericStack ingredient, UidContext context) {
        return keyUid(ingredient.what());
    }

    /**
     * Unwraps the typed ingredient and uses the same key-based ID as the plain overload.
     */
    public Object getUid(ITypedIngredient<GenericStack> typedIngredient, UidContext context) {
        return getUid(typedIngredient.getIngredient(), context);
    }

    @Override
    public Object getGroupingUid(GenericStack ingredient) {
        return keyUid(ingredient.what());
    }

    public Object getGroupingUid(ITypedIngredient<GenericStack> typedIngredient) {
        return getGroupingUid(typedIngredient.getIngredient());
    }

    @Override
    public String getDisplayModId(GenericStack ingredient) {
        return ingredient.what().getModId();
    }

    @Override
    public long getAmount(GenericStack ingredient) {
        return ingredient.amount();
    }

    @Override
    public GenericStack copyWithAmount(GenericStack ingredient, long amount) {
        return new GenericStack(ingredient.what(), amount);
    }

    @Override
    public ResourceLocation getResourceLocation(GenericStack ingredient) {
        return ingredient.what().getId();
    }

    @Override
    public ItemStack getCheatItemStack(GenericStack ingredient) {
        // JEI's cheat stack is AE2's display/filter wrapper of the key, with no regard to the
        // amount.
        return ingredient.what().wrapForDisplayOrFilter();
    }

    @Override
    public GenericStack copyIngredient(GenericStack ingredient) {
        return new GenericStack(ingredient.what(), ingredient.amount());
    }

    @Override
    public GenericStack normalizeIngredient(GenericStack ingredient) {
        return normalized(ingredient);
    }

    @Override
    public boolean isValidIngredient(GenericStack ingredient) {
        // Keys without a renderer are rejected, and hasRenderer logs each such key only once.
        return AeGenericStackRenderSupport.hasRenderer(ingredient.what());
    }

    @Override
    public String getErrorInfo(@Nullable GenericStack ingredient) {
        if (ingredient == null) {
            return "null AE2 GenericStack";
        }

        return "AE2 GenericStack{key=" + keyUid(ingredient.what()) + ", amount=" + ingredient.amount() + "}";
    }

    /**
     * Null input fails fast with a message naming the ingredient. The amount becomes the key's
     * amount per unit, at least 1: a key with 1000 per unit gets 1000, and one reporting 0 gets 1.
     */
    public static GenericStack normalized(GenericStack ingredient) {
        Objects.requireNonNull(ingredient, "ingredient");
        return new GenericStack(ingredient.what(), Math.max(1L, ingredient.what().getAmountPerUnit()));
    }

    /**
     * Encodes the key as JSON text with AE2's key codec. On error it logs once per key and uses
     * any partial result, falling back to key.toString() when there is none. The type id and the
     * encoded text are then combined by AeGenericStackUid.of.
     */
    static String keyUid(AEKey key) {
        String encoded = AEKey.CODEC.encodeStart(JsonOps.INSTANCE, key)
                .resultOrPartial(error -> AeGenericStackRenderSupport.logKeySerializationFailure(key, error))
                .map(Object::toString)
                .orElseGet(key::toString);
        return AeGenericStackUid.of(key.getType().getId().toString(), encoded);
    }
}
