/*
 * Checks the narrow rules under the jobs by calling the helper, the render support and the ghost
 * handler directly, rather than through a JEI host start. Each test builds its keys and slots on
 * the spot, including key types that are never registered or have a unit of 0. It captures
 * standard error with logOf to find or count the log lines a rule should write.
 */
package git.chexson.ae2jeirender.jei;

import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.TYPE;
import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.key;
import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.logOf;
import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.menu.slot.FakeSlot;

import example.GameClient;
import example.JeiHost;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The identity, tooltip and ghost drop rules that the jobs rest on. */
class AeGenericStackRulesTest {
    @BeforeAll
    static void loadGame() {
        GameClient.load();
    }

    @Test
    void uidTellsTypesApartAndFallsBackToKeyTextOnceLogged() {
        var id = ResourceLocation.fromNamespaceAndPath("chemaddon", "water");
        // The same id under two key types must give two uids, so the type is part of the identity.
        assertNotEquals(AeGenericStackIngredientHelper.keyUid(new AEKey(GameClient.CHEMICAL, id)),
                AeGenericStackIngredientHelper.keyUid(new AEKey(AEKeyType.fluids(), id)));

        // This type is never registered, so AEKey.CODEC fails in AEKeyType.fromId and keyUid falls
        // back to the type id, a bar, then the key id.
        var unregistered = new AEKey(new AEKeyType(ResourceLocation.fromNamespaceAndPath("chemaddon", "unregistered"), 1), id);
        var log = logOf(() -> {
            assertEquals("chemaddon:unregistered|chemaddon:water", AeGenericStackIngredientHelper.keyUid(unregistered));
            // A second call on the same key is expected not to log again.
            AeGenericStackIngredientHelper.keyUid(unregistered);
        });
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // the messages: one occurrence gives two pieces.
        assertEquals(1, log.split("Failed to serialize AE key", -1).length - 1);
    }

    @Test
    void normalizingGivesAtLeastOne() {
        // A unit size of 0 with amount 9 still normalizes to 1, the lower bound.
        var unitless = new AEKeyType(ResourceLocation.fromNamespaceAndPath("chemaddon", "unitless"), 0);
        var stack = new GenericStack(new AEKey(unitless, ResourceLocation.fromNamespaceAndPath("chemaddon", "x")), 9);

        assertEquals(1, AeGenericStackIngredientHelper.normalized(stack).amount());
    }

    @Test
    void tooltipDropsOnlyATrailingModNameLine() {
        var name = Component.literal("hydrogen");
        var modName = Component.literal("Chemistry Addon");

        // Only a last line equal to the mod name is dropped; a list holding that line alone is
        // kept, and so is the line when it comes first.
        assertEquals(List.of("hydrogen"), strings(AeGenericStackRenderSupport.withoutAeModName(List.of(name, modName), "Chemistry Addon")));
        assertEquals(List.of("Chemistry Addon"), strings(AeGenericStackRenderSupport.withoutAeModName(List.of(modName), "Chemistry Addon")));
        assertEquals(List.of("Chemistry Addon", "hydrogen"),
                strings(AeGenericStackRenderSupport.withoutAeModName(List.of(modName, name), "Chemistry Addon")));
        // A key of a mod that is not loaded is named by its mod id, which is dropped the same way.
        var unloaded = new GenericStack(new AEKey(GameClient.CHEMICAL, ResourceLocation.fromNamespaceAndPath("unloaded", "gas")), 1);
        // AEKeyRendering.getTooltip falls back to the mod id, unloaded, as the mod name, and the
        // renderer drops that line, leaving gas.
        assertEquals(List.of("gas"), strings(new AeGenericStackIngredientRenderer().getTooltip(unloaded, TooltipFlag.NORMAL)));
    }

    @Test
    void dropKeepsFilterWhenSlotNoLongerAccepts() {
        var accepting = new AtomicBoolean(true);
        var slot = new FakeSlot(8, 8, true, stack -> accepting.get());
        var hydrogen = new GenericStack(key(GameClient.CHEMICAL, "hydrogen"), 1);
        // Targets are taken while the slot accepts, and the drop comes after it stops accepting,
        // so acceptance is checked again at drop time.
        var targets = new AeGenericStackGhostIngredientHandler().getTargetsTyped(
                GameClient.openScreen(List.of(), slot), JeiHost.typed(TYPE, hydrogen), true);

        accepting.set(false);
        var log = logOf(() -> targets.getFirst().accept(hydrogen));

        // The slot keeps its earlier content, empty here, and the refusal is logged.
        assertNull(slot.getItem());
        assertTrue(log.contains("no longer accepts"));
    }

    @Test
    void dropAmountsAreAtLeastOneAndItemCountsClamped() {
        var slot = new FakeSlot(8, 8, true, stack -> true);
        var screen = GameClient.openScreen(List.of(), slot);
        // The cast holds because the items key type builds AEItemKey keys.
        var iron = (AEItemKey) key(AEKeyType.items(), "iron_ingot");
        var hydrogen = key(GameClient.CHEMICAL, "hydrogen");
        // Each drop asks for fresh targets and feeds the first one, the only slot, so every drop
        // replaces that slot's item.
        Consumer<GenericStack> drop = stack -> new AeGenericStackGhostIngredientHandler()
                .getTargetsTyped(screen, JeiHost.typed(TYPE, stack), true).getFirst().accept(stack);

        drop.accept(new GenericStack(iron, Long.MAX_VALUE));
        // Long.MAX_VALUE does not fit an item count, so it is clamped to Integer.MAX_VALUE.
        assertEquals(iron.toStack(Integer.MAX_VALUE), slot.getItem());
        drop.accept(new GenericStack(iron, 0));
        // An amount of 0 becomes a count of 1.
        assertEquals(iron.toStack(1), slot.getItem());
        drop.accept(new GenericStack(hydrogen, -5));
        // A negative chemical amount, -5, is wrapped with amount 1.
        assertEquals(GenericStack.wrapInItemStack(hydrogen, 1), slot.getItem());
    }
}
