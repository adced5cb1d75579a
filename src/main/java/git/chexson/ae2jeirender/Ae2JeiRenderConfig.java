/*
 * Holds a single client config toggle, read through its static fields. Other classes check it to
 * decide whether the JEI ingredient type, screen handlers and click collection are active.
 */
package git.chexson.ae2jeirender;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Ae2JeiRenderConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_GENERIC_STACK_INGREDIENTS = BUILDER
            .comment("Registers AE2 GenericStack as a separate JEI ingredient type.",
                    "Disable this to make the mod only load without changing JEI behavior.")
            .define("generic_stack_ingredients.enable", true);

    /**
     * Static fields initialize in textual order, so any define call placed below this line would
     * not be part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private Ae2JeiRenderConfig() {
    }
}
