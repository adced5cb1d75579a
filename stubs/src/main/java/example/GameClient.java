// The example: plays the game client that loads the mod. NeoForge, Minecraft, AE2, an addon with its
// own key types and JEI are all stand-ins from stubs/; this class holds only the hosts' part and
// prints what the mod gives back at each step.
package example;

import appeng.api.client.AEKeyRenderHandler;
import appeng.api.client.AEKeyRendering;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.StackWithBounds;
import appeng.menu.AEBaseMenu;
import appeng.menu.slot.FakeSlot;

import com.mojang.serialization.JsonOps;

import git.chexson.ae2jeirender.Ae2JeiRender;
import git.chexson.ae2jeirender.jei.AeGenericStackIngredientType;
import git.chexson.ae2jeirender.jei.AeGenericStackInteractionCollector;
import git.chexson.ae2jeirender.jei.AeGenericStackJeiPlugin;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.ingredients.subtypes.UidContext;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class GameClient {
    /** The addon's key types: chemicals have an AE2 renderer, energy has none. */
    public static final AEKeyType CHEMICAL = new AEKeyType(ResourceLocation.fromNamespaceAndPath("chemaddon", "chemical"), 1000);
    public static final AEKeyType ENERGY = new AEKeyType(ResourceLocation.fromNamespaceAndPath("chemaddon", "energy"), 1);
    public static final int LEFT = 100;
    public static final int TOP = 50;

    private GameClient() {
    }

    public static void main(String[] args) throws IOException {
        var mod = load();
        System.out.println("1. NeoForge loaded the mod; its configs: " + mod.getConfigs().keySet() + " "
                + mod.getConfigs().values().iterator().next().getValues());
        for (var type : List.of(AEKeyType.items(), AEKeyType.fluids(), CHEMICAL, ENERGY)) {
            System.out.println("2. AE2 renderer for " + type.getId() + ": " + (AEKeyRendering.get(type) != null));
        }

        var jei = new JeiHost();
        var plugin = new AeGenericStackJeiPlugin();
        // JEI finds plugins by their @JeiPlugin annotation and calls them itself; here this host
        // calls them directly, in the order ingredients, gui handlers, runtime.
        plugin.registerIngredients(jei);
        plugin.registerGuiHandlers(jei);
        plugin.onRuntimeAvailable(jei);
        var type = AeGenericStackIngredientType.INSTANCE;
        System.out.println("3. JEI called " + plugin.getPluginUid() + "; type " + type.getUid() + " holds " + jei.ingredients(type));

        var item = new GenericStack(new AEItemKey(ResourceLocation.fromNamespaceAndPath("minecraft", "iron_ingot")), 64);
        var fluid = new GenericStack(new AEKey(AEKeyType.fluids(), ResourceLocation.fromNamespaceAndPath("minecraft", "water")), 2000);
        var hydrogen = new GenericStack(new AEKey(CHEMICAL, ResourceLocation.fromNamespaceAndPath("chemaddon", "hydrogen")), 250);
        var oxygen = new GenericStack(new AEKey(CHEMICAL, ResourceLocation.fromNamespaceAndPath("chemaddon", "oxygen")), 0);
        var power = new GenericStack(new AEKey(ENERGY, ResourceLocation.fromNamespaceAndPath("chemaddon", "power")), 5);
        var anyFilter = new FakeSlot(8, 8, true, stack -> true);
        var itemsOnly = new FakeSlot(26, 8, true, stack -> stack.contents() == null);
        var inactive = new FakeSlot(44, 8, false, stack -> true);
        var shown = List.of(item, fluid, hydrogen, oxygen, power);
        var screen = openScreen(shown, anyFilter, itemsOnly, inactive);
        System.out.println("4. AE2 screen at " + LEFT + "," + TOP + " shows " + shown);

        for (int i = 0; i < shown.size(); i++) {
            // The game posts this event to every subscriber on NeoForge's event bus; here the
            // mod's handler is called directly, once for the centre of each cell.
            AeGenericStackInteractionCollector.onMouseButtonPressed(clickOn(screen, i));
        }
        System.out.println("5. after a click on each stack JEI holds " + jei.ingredients(type));

        var overHydrogen = clickOn(screen, 2);
        var found = jei.clickableUnderMouse(screen, overHydrogen.getMouseX(), overHydrogen.getMouseY()).orElseThrow();
        System.out.println("6. under the mouse: " + found.getTypedIngredient().getIngredient() + " in " + found.getArea()
                + "; over empty space: " + jei.clickableUnderMouse(screen, 0, 0));

        var registration = jei.registration(type);
        var drawn = new ArrayList<>(jei.ingredients(type));
        drawn.add(power);
        for (var ingredient : drawn) {
            var graphics = new GuiGraphics();
            registration.renderer().render(graphics, ingredient);
            System.out.println("7. " + ingredient.what() + " drew " + graphics.drawn()
                    + "; tooltip " + registration.renderer().getTooltip(ingredient, TooltipFlag.NORMAL));
        }

        var targets = jei.ghostTargets(screen, JeiHost.typed(type, hydrogen));
        System.out.println("8. drag targets for " + hydrogen.what() + ": " + targets.stream().map(target -> target.getArea()).toList());
        targets.getFirst().accept(hydrogen);
        System.out.println("   first slot's filter after the drop: " + anyFilter.getItem());

        var helper = registration.helper();
        System.out.println("9. " + helper.getDisplayName(hydrogen) + " uid " + helper.getUniqueId(hydrogen, UidContext.Ingredient)
                + " grouping " + helper.getGroupingUid(hydrogen));
        var bookmark = registration.codec().encodeStart(JsonOps.INSTANCE, hydrogen).getOrThrow();
        System.out.println("   bookmark " + bookmark + " reads back as "
                + registration.codec().decode(JsonOps.INSTANCE, bookmark).getOrThrow().getFirst());

        // JEI calls this itself when its runtime goes away; here the example calls it directly
        // before reading the file below.
        plugin.onRuntimeUnavailable();
        var saved = FMLPaths.CONFIGDIR.get().resolve("ae2jeirender").resolve("generic_stack_search_index.json");
        System.out.println("10. " + saved + ":\n" + Files.readString(saved));
    }

    /**
     * NeoForge's part: adds the loaded mods and constructs the mod; then AE2 and the addon register
     * their key types and renderers. A renderer draws the key's id, as there are no textures here.
     */
    public static ModContainer load() {
        var mod = new ModContainer(Ae2JeiRender.MOD_ID, "AE2 JEI Render");
        ModList.get().add(mod);
        ModList.get().add(new ModContainer("ae2", "Applied Energistics 2"));
        ModList.get().add(new ModContainer("chemaddon", "Chemistry Addon"));
        new Ae2JeiRender(new IEventBus() {
        }, mod);

        AEKeyType.register(CHEMICAL);
        AEKeyType.register(ENERGY);
        AEKeyRenderHandler renderer = (minecraft, graphics, x, y, key) ->
                graphics.drawString(minecraft.font, key.getId().toString(), x, y, 0xFFFFFFFF, false);
        AEKeyRendering.register(AEKeyType.items(), renderer);
        AEKeyRendering.register(AEKeyType.fluids(), renderer);
        AEKeyRendering.register(CHEMICAL, renderer);
        return mod;
    }

    /** An AE2 screen at LEFT, TOP showing the stacks in a row of 18 wide cells, 20 below its top. */
    public static AEBaseScreen<AEBaseMenu> openScreen(List<GenericStack> shown, FakeSlot... filterSlots) {
        var menu = new AEBaseMenu();
        menu.slots.addAll(List.of(filterSlots));
        var stacks = new ArrayList<StackWithBounds>();
        for (int i = 0; i < shown.size(); i++) {
            stacks.add(new StackWithBounds(shown.get(i), new Rect2i(LEFT + 8 + i * 18, TOP + 20, 16, 16)));
        }
        return new AEBaseScreen<>(menu, LEFT, TOP, stacks);
    }

    /** The game's mouse click on the middle of the screen's cell at index. */
    public static ScreenEvent.MouseButtonPressed.Post clickOn(AEBaseScreen<?> screen, int index) {
        return new ScreenEvent.MouseButtonPressed.Post(screen, LEFT + 16 + index * 18, TOP + 28);
    }
}
