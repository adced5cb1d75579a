// Stand-in for ae2jeiintegration's ingredient converter; not that mod.
package tamaized.ae2jeiintegration.api.integrations.jei;

import appeng.api.stacks.GenericStack;

public interface IngredientConverter<T> {
    /** The JEI ingredient for the stack, or null when this converter does not handle it. */
    T getIngredientFromStack(GenericStack stack);
}
