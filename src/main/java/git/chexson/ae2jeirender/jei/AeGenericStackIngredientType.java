/*
 * Single JEI ingredient type for AE2 GenericStack. The ghost handler compares against it by
 * identity, and registration, the helper and the screen handler all share it.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.GenericStack;

import mezz.jei.api.ingredients.IIngredientType;

public enum AeGenericStackIngredientType implements IIngredientType<GenericStack> {
    INSTANCE;

    @Override
    public Class<? extends GenericStack> getIngredientClass() {
        return GenericStack.class;
    }

    @Override
    public String getUid() {
        return "ae2jeirender:generic_stack";
    }
}
