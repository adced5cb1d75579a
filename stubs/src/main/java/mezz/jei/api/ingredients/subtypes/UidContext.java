// Stand-in for JEI's UidContext; not JEI.
package mezz.jei.api.ingredients.subtypes;

/**
 * Only Ingredient here; JEI's UidContext also has Recipe.
 */
public enum UidContext {
    Ingredient
}
