/*
 * Drives the mod end to end through the same entry points the host calls: the mod constructor, the
 * JEI plugin's register and runtime calls, and the interaction collector's mouse press handler.
 * startJei runs the plugin's three calls in order on a fresh JeiHost. Each test then checks one
 * result through that host: the codec, helper, renderer, screen and ghost handlers, or the saved
 * search index. The static search registry and the saved index file under the config folder are
 * shared by all tests, so the config-off test first runs the saved-entry test to put them in a
 * known state.
 */
package git.chexson.ae2jeirender.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.menu.slot.FakeSlot;

import com.mojang.serialization.JsonOps;

import example.GameClient;
import example.JeiHost;

import git.chexson.ae2jeirender.Ae2JeiRender;
import git.chexson.ae2jeirender.Ae2JeiRenderConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** One test per job in JOBS.md, each from the start that the host calls. */
class AeGenericStackJobsTest {
    /**
     * Shared with the other test classes through static imports.
     */
    static final AeGenericStackIngredientType TYPE = AeGenericStackIngredientType.INSTANCE;
    /**
     * The file the mod writes discovered stacks to; tests read it to check saving, and write it to
     * seed a runtime start.
     */
    static final Path SAVED = FMLPaths.CONFIGDIR.get().resolve("ae2jeirender").resolve("generic_stack_search_index.json");
    /**
     * JUnit builds a new test instance per method by default, so each test gets a fresh plugin.
     */
    private final AeGenericStackJeiPlugin plugin = new AeGenericStackJeiPlugin();

    @BeforeAll
    static void loadGame() {
        // Runs once before all tests of the class, so every test sees the same loaded game state.
        GameClient.load();
    }

    static AEKey key(AEKeyType type, String path) {
        // Item keys get the minecraft namespace and every other type gets chemaddon, so
        // key(GameClient.ENERGY, "power") is chemaddon:power of the energy type.
        return type.keyOf(ResourceLocation.fromNamespaceAndPath(type == AEKeyType.items() ? "minecraft" : "chemaddon", path));
    }

    static String logOf(Runnable action) {
        // Kept so the finally block can put the stream back even when the action throws, as it
        // does when an assertion inside it fails.
        var original = System.err;
        var buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setErr(original);
        }
        return buffer.toString();
    }

    /**
     * Turns tooltip lines into plain text so they can be compared as lists of strings.
     */
    static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    private JeiHost startJei() {
        var jei = new JeiHost();
        // Ingredients first, then GUI handlers, then the runtime; a runtime push is expected to
        // land only on a type that is already registered, which the config-off test sets up by
        // hand.
        plugin.registerIngredients(jei);
        plugin.registerGuiHandlers(jei);
        plugin.onRuntimeAvailable(jei);
        return jei;
    }

    @Test
    void modLoadRegistersEnabledClientConfigAndLogs() {
        var mod = new ModContainer(Ae2JeiRender.MOD_ID, "AE2 JEI Render");
        var log = logOf(() -> new Ae2JeiRender(new IEventBus() {
        }, mod));

        assertEquals(true, mod.getConfigs().get(ModConfig.Type.CLIENT).getValues().get("generic_stack_ingredients.enable").get());
        assertTrue(log.contains("Loaded AE2 JEI Render"));
    }

    @Test
    void pluginRegistersTypeWithNormalizingCodec() {
        var registration = startJei().registration(TYPE);
        var hydrogen = key(GameClient.CHEMICAL, "hydrogen");

        assertEquals("ae2jeirender:generic_stack", plugin.getPluginUid().toString());
        assertEquals("ae2jeirender:generic_stack", TYPE.getUid());
        assertInstanceOf(AeGenericStackIngredientHelper.class, registration.helper());
        assertInstanceOf(AeGenericStackIngredientRenderer.class, registration.renderer());
        // Encoding amount 5 writes 1000, and decoding the JSON rewritten to amount 7 reads 1000
        // again, so the codec replaces any amount with the normalized one in both directions.
        var json = registration.codec().encodeStart(JsonOps.INSTANCE, new GenericStack(hydrogen, 5)).getOrThrow();
        assertEquals(1000, json.getAsJsonObject().get("amount").getAsLong());
        json.getAsJsonObject().addProperty("amount", 7);
        assertEquals(new GenericStack(hydrogen, 1000), registration.codec().decode(JsonOps.INSTANCE, json).getOrThrow().getFirst());
    }

    @Test
    void helperGivesIdentityOfKeyAlone() {
        var helper = startJei().registration(TYPE).helper();
        var hydrogen = key(GameClient.CHEMICAL, "hydrogen");
        var stack = new GenericStack(hydrogen, 250);
        // The expected uid is the key type id, a bar, then the key's codec JSON. The amount plays
        // no part, as the grouping uid for amount 1 shows.
        var uid = "chemaddon:chemical|{\"type\":\"chemaddon:chemical\",\"id\":\"chemaddon:hydrogen\"}";

        assertEquals("hydrogen", helper.getDisplayName(stack));
        assertEquals(uid, helper.getUniqueId(stack, UidContext.Ingredient));
        assertEquals(uid, helper.getGroupingUid(new GenericStack(hydrogen, 1)));
        assertEquals("chemaddon", helper.getDisplayModId(stack));
        // Normalizing keeps the key and sets the amount to 1000, whatever it was; here it was 250.
        assertEquals(new GenericStack(hydrogen, 1000), helper.normalizeIngredient(stack));
        // The cheat item wraps the key with amount 1, not with the stack's 250.
        assertEquals(GenericStack.wrapInItemStack(hydrogen, 1), helper.getCheatItemStack(stack));
        assertTrue(helper.isValidIngredient(stack));
        // A key of the energy type, which has no AE2 renderer, is not a valid ingredient.
        assertEquals(false, helper.isValidIngredient(new GenericStack(key(GameClient.ENERGY, "power"), 1)));
        assertEquals("AE2 GenericStack{key=" + uid + ", amount=250}", helper.getErrorInfo(stack));
        assertEquals("null AE2 GenericStack", helper.getErrorInfo(null));
    }

    @Test
    void rendererDrawsThroughAe2OrPlaceholderWithTooltips() {
        var renderer = startJei().registration(TYPE).renderer();
        var hydrogen = new GenericStack(key(GameClient.CHEMICAL, "hydrogen"), 1);
        var power = new GenericStack(key(GameClient.ENERGY, "power"), 1);
        var drawn = new GuiGraphics();
        var placeholder = new GuiGraphics();

        // The hydrogen call passes a position and the power call does not, so the placeholder is
        // expected at 0,0.
        renderer.render(drawn, hydrogen, 3, 4);
        renderer.render(placeholder, power);

        // Hydrogen goes through the renderer registered for its key type. Power has none, so it
        // gets a dark 16 by 16 fill and a red question mark.
        assertEquals(List.of("text \"chemaddon:hydrogen\" at 3,4 color FFFFFFFF"), drawn.drawn());
        assertEquals(List.of("fill 0,0 to 16,16 color FF3F1D1D", "text \"?\" at 5,4 color FFFF5555"), placeholder.drawn());
        // AEKeyRendering.getTooltip ends with the mod name line, which the renderer is expected to
        // drop. A key without a renderer gains a line naming its key type.
        assertEquals(List.of("hydrogen"), strings(renderer.getTooltip(hydrogen, TooltipFlag.NORMAL)));
        assertEquals(List.of("power", "No AE2 renderer for key type chemaddon:energy"), strings(renderer.getTooltip(power, TooltipFlag.NORMAL)));
    }

    @Test
    void screenHandlerFindsRenderableStackUnderMouse() {
        var jei = startJei();
        var hydrogen = new GenericStack(key(GameClient.CHEMICAL, "hydrogen"), 250);
        // Slot 0 shows hydrogen and slot 1 shows power; clickOn gives a press over the shown stack
        // at the given index.
        var screen = GameClient.openScreen(List.of(hydrogen, new GenericStack(key(GameClient.ENERGY, "power"), 5)));
        var overHydrogen = GameClient.clickOn(screen, 0);
        var overPower = GameClient.clickOn(screen, 1);

        var found = jei.clickableUnderMouse(screen, overHydrogen.getMouseX(), overHydrogen.getMouseY()).orElseThrow();
        assertEquals(TYPE, found.getTypedIngredient().getType());
        assertEquals(hydrogen, found.getTypedIngredient().getIngredient());
        // The area is in screen coordinates: 8,20 inside the screen, offset by its left and top.
        assertEquals(new Rect2i(GameClient.LEFT + 8, GameClient.TOP + 20, 16, 16), found.getArea());
        assertTrue(jei.clickableUnderMouse(screen, 0, 0).isEmpty());
        // Power is under the mouse but has no renderer, so no clickable is returned, the same as
        // for empty space at 0,0.
        assertTrue(jei.clickableUnderMouse(screen, overPower.getMouseX(), overPower.getMouseY()).isEmpty());
    }

    @Test
    void ghostHandlerTargetsAcceptingActiveSlotsAndSetsFilter() {
        var jei = startJei();
        // There are three filter slots: one accepts everything, one accepts only stacks whose
        // contents() is null, and one is inactive.
        var anyFilter = new FakeSlot(8, 8, true, stack -> true);
        var itemsOnly = new FakeSlot(26, 8, true, stack -> stack.contents() == null);
        var inactive = new FakeSlot(44, 8, false, stack -> true);
        var screen = GameClient.openScreen(List.of(), anyFilter, itemsOnly, inactive);
        var hydrogen = new GenericStack(key(GameClient.CHEMICAL, "hydrogen"), 250);
        var iron = new GenericStack(key(AEKeyType.items(), "iron_ingot"), 64);

        var targets = jei.ghostTargets(screen, JeiHost.typed(TYPE, hydrogen));
        // Hydrogen wraps into a stack with contents, so the items-only slot refuses it and the
        // inactive slot is skipped, leaving one target.
        assertEquals(List.of(new Rect2i(GameClient.LEFT + 8, GameClient.TOP + 8, 16, 16)), targets.stream().map(target -> target.getArea()).toList());
        targets.getFirst().accept(hydrogen);
        // The filter keeps the dropped amount, 250, rather than the normalized 1000.
        assertEquals(GenericStack.wrapInItemStack(hydrogen.what(), 250), anyFilter.getItem());

        var ironTargets = jei.ghostTargets(screen, JeiHost.typed(TYPE, iron));
        // Iron turns into a plain item stack, so both active slots take it; the last target is the
        // items-only slot.
        assertEquals(2, ironTargets.size());
        ironTargets.getLast().accept(iron);
        // That slot receives a real iron stack of 64, not a wrapped one.
        assertEquals(new ItemStack(new Item(iron.what().getId()), 64), itemsOnly.getItem());
        // An ingredient of another type gives no targets at all.
        assertTrue(jei.ghostTargets(screen, JeiHost.typed(new OtherType(), "text")).isEmpty());
    }

    @Test
    void clickDiscoversNormalizedKeyIntoJeiAndSavesIt() throws Exception {
        var jei = startJei();
        var screen = GameClient.openScreen(List.of(new GenericStack(key(GameClient.CHEMICAL, "neon"), 3)));

        // Neon is clicked at amount 3 but reaches JEI at 1000, and its key id is written to the
        // saved index.
        AeGenericStackInteractionCollector.onMouseButtonPressed(GameClient.clickOn(screen, 0));

        assertTrue(jei.ingredients(TYPE).contains(new GenericStack(key(GameClient.CHEMICAL, "neon"), 1000)));
        assertTrue(Files.readString(SAVED).contains("chemaddon:neon"));
    }

    @Test
    void runtimeStartLoadsSavedEntriesIntoJei() throws Exception {
        Files.createDirectories(SAVED.getParent());
        // Seeds the saved index before the runtime starts; the stored amount 5 is expected to load
        // as 1000.
        Files.writeString(SAVED, "[{\"what\":{\"type\":\"chemaddon:chemical\",\"id\":\"chemaddon:argon\"},\"amount\":5}]");

        var jei = startJei();

        assertEquals(List.of(new GenericStack(key(GameClient.CHEMICAL, "argon"), 1000)), jei.ingredients(TYPE));
    }

    @Test
    void configOffLeavesJeiAndDiscoveryAlone() throws Exception {
        // The registry now knows a saved entry and has a runtime, so a push or a clear would show.
        runtimeStartLoadsSavedEntriesIntoJei();
        // Krypton has not been seen before, so the last assertion can tell whether the click
        // discovered it.
        var krypton = new GenericStack(key(GameClient.CHEMICAL, "krypton"), 1);
        var screen = GameClient.openScreen(List.of(krypton), new FakeSlot(8, 8, true, stack -> true));
        // The type is registered up front so that a runtime push would land here.
        var off = new JeiHost();
        off.register(TYPE, List.of(), null, null, null);
        // The finally block restores the flag, since the flag is shared with every later test.
        Ae2JeiRenderConfig.ENABLE_GENERIC_STACK_INGREDIENTS.set(false);
        try {
            plugin.registerIngredients(off);
            plugin.registerGuiHandlers(off);
            plugin.onRuntimeAvailable(off);
            AeGenericStackInteractionCollector.onMouseButtonPressed(GameClient.clickOn(screen, 0));
            // Teardown is expected to drop the runtime even while the flag is off, and the final
            // discover relies on this.
            plugin.onRuntimeUnavailable();
        } finally {
            Ae2JeiRenderConfig.ENABLE_GENERIC_STACK_INGREDIENTS.set(true);
        }

        // With the flag off the plugin registers nothing, so the helper stays the null that
        // register was given.
        assertNull(off.registration(TYPE).helper());
        var overKrypton = GameClient.clickOn(screen, 0);
        assertTrue(off.clickableUnderMouse(screen, overKrypton.getMouseX(), overKrypton.getMouseY()).isEmpty());
        assertTrue(off.ghostTargets(screen, JeiHost.typed(TYPE, krypton)).isEmpty());
        // Nothing reached this host, not even the saved argon entry.
        assertTrue(off.ingredients(TYPE).isEmpty());
        // Neither discovered by the click nor pushed, as the runtime is gone.
        assertEquals(AeGenericStackSearchRegistry.DiscoveryResult.QUEUED_FOR_RUNTIME, AeGenericStackSearchRegistry.INSTANCE.discover(krypton));
    }

    /**
     * An ingredient type with another class and uid, used to show that ghost targets are offered
     * only for this mod's type.
     */
    private static final class OtherType implements IIngredientType<String> {
        @Override
        public Class<? extends String> getIngredientClass() {
            return String.class;
        }

        @Override
        public String getUid() {
            return "other";
        }
    }
}
