// Stand-in for JEI's @JeiPlugin; not JEI.
package mezz.jei.api;

public @interface JeiPlugin {
}
