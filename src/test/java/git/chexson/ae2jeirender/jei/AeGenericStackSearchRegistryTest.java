/*
 * Tests the search registry in parts. Each test gets a fresh registry built over its own
 * RuntimeIngredientIndex and a PersistentIngredientStore that writes to a temporary file, so no
 * state carries from one test to the next. JeiHost instances receive the stacks the registry
 * pushes, and the file is checked or deleted to tell whether a step saved. The raw index is also
 * driven alone, with String ingredients and a runtime that throws, to show how failed pushes stay
 * pending.
 */
package git.chexson.ae2jeirender.jei;

import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.TYPE;
import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.key;
import static git.chexson.ae2jeirender.jei.AeGenericStackJobsTest.logOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import example.GameClient;
import example.JeiHost;

import git.chexson.ae2jeirender.jei.AeGenericStackSearchRegistry.DiscoveryResult;
import git.chexson.ae2jeirender.jei.AeGenericStackSearchRegistry.FlushResult;
import git.chexson.ae2jeirender.jei.AeGenericStackSearchRegistry.PersistentIngredientCodec;
import git.chexson.ae2jeirender.jei.AeGenericStackSearchRegistry.PersistentIngredientStore;
import git.chexson.ae2jeirender.jei.AeGenericStackSearchRegistry.RuntimeIngredientIndex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tamaized.ae2jeiintegration.api.integrations.jei.IngredientConverters;

/** Discovery filters, runtime lifecycle and persistence of the search registry. */
class AeGenericStackSearchRegistryTest {
    /** The same list form as the mod's own store. */
    private static final PersistentIngredientCodec<GenericStack> CODEC = new PersistentIngredientCodec<>() {
        @Override
        public JsonElement encode(Collection<GenericStack> ingredients) {
            // Encodes the whole collection as one JSON array through GenericStack.CODEC.
            return GenericStack.CODEC.listOf().encodeStart(JsonOps.INSTANCE, List.copyOf(ingredients)).getOrThrow();
        }

        @Override
        public List<GenericStack> decode(JsonElement json) {
            // One bad entry makes getOrThrow fail the whole list; the malformed-file test expects
            // the store to turn that into an empty load and log it.
            return GenericStack.CODEC.listOf().decode(JsonOps.INSTANCE, json).getOrThrow().getFirst();
        }
    };

    @TempDir
    Path folder;

    @BeforeAll
    static void loadGame() {
        GameClient.load();
        // Registers, once for the class, a converter that answers only for keys whose path is
        // converted; discovery is expected to skip such keys.
        IngredientConverters.register(stack -> stack.what().getId().path().equals("converted") ? "converted" : null);
    }

    private Path file() {
        return folder.resolve("index.json");
    }

    private AeGenericStackSearchRegistry registry() {
        // Built fresh on each call, so two registries in one test share only the file.
        return new AeGenericStackSearchRegistry(new RuntimeIngredientIndex<>(), new PersistentIngredientStore<>(file(), CODEC));
    }

    private static JeiHost jeiWithType() {
        var jei = new JeiHost();
        // Registers only the ingredient type and does not start the runtime, so the test decides
        // when the registry sees the runtime.
        new AeGenericStackJeiPlugin().registerIngredients(jei);
        return jei;
    }

    @Test
    void discoverySkipsKeysJeiAlreadyHasOrCannotDraw() {
        var registry = registry();
        // A key of the renderable chemical type whose wrapForDisplayOrFilter gives a plain item
        // rather than a wrapped stack; discovery is expected to refuse it.
        var dedicated = new AEKey(GameClient.CHEMICAL, ResourceLocation.fromNamespaceAndPath("chemaddon", "canister")) {
            @Override
            public ItemStack wrapForDisplayOrFilter() {
                return new ItemStack(new Item(getId()), 1);
            }
        };

        for (var key : List.of(key(AEKeyType.items(), "iron_ingot"), key(AEKeyType.fluids(), "water"), dedicated,
                key(GameClient.CHEMICAL, "converted"), key(GameClient.ENERGY, "power"))) {
            // Items, fluids, the plain-item key, the converted key and the energy key without a
            // renderer are all refused; the key text labels any failure.
            assertEquals(DiscoveryResult.SKIPPED_UNSUPPORTED, registry.discover(new GenericStack(key, 1)), key.toString());
        }
        // No refused key is saved, so the file is never created.
        assertFalse(Files.exists(file()));
    }

    @Test
    void queuedKeyIsPushedWhenRuntimeComesAndRepeatIsNotSaved() throws Exception {
        var registry = registry();
        var neon = key(GameClient.CHEMICAL, "neon");
        var jei = jeiWithType();

        // Amount 5 before any runtime only queues; the runtime start then pushes it at 1000.
        assertEquals(DiscoveryResult.QUEUED_FOR_RUNTIME, registry.discover(new GenericStack(neon, 5)));
        registry.onRuntimeAvailable(jei);
        assertEquals(List.of(new GenericStack(neon, 1000)), jei.ingredients(TYPE));

        // Deleting the file shows whether the repeat writes. It must not, and JEI still holds one
        // entry.
        Files.delete(file());
        assertEquals(DiscoveryResult.SKIPPED_DUPLICATE, registry.discover(new GenericStack(neon, 9)));
        assertFalse(Files.exists(file()));
        assertEquals(1, jei.ingredients(TYPE).size());
    }

    @Test
    void runtimeStartNormalizesFiltersAndDeduplicatesSavedEntries() throws Exception {
        var neon = key(GameClient.CHEMICAL, "neon");
        var argon = key(GameClient.CHEMICAL, "argon");
        // Saves, in this order: neon, an item, an energy key, neon again, and argon at amount 0.
        new PersistentIngredientStore<>(file(), CODEC).save(List.of(new GenericStack(neon, 5), new GenericStack(key(AEKeyType.items(), "iron_ingot"), 1),
                new GenericStack(key(GameClient.ENERGY, "power"), 1), new GenericStack(neon, 7), new GenericStack(argon, 0)));
        var jei = jeiWithType();

        registry().onRuntimeAvailable(jei);

        // The item and energy entries are filtered out, the second neon is dropped as a duplicate,
        // the amounts become 1000, and file order is kept.
        assertEquals(List.of(new GenericStack(neon, 1000), new GenericStack(argon, 1000)), jei.ingredients(TYPE));
    }

    @Test
    void failedAddStaysPendingAndSavedAndEveryKnownEntryIsPendingAfterRuntimeGoes() {
        var index = new RuntimeIngredientIndex<String>();
        var pushed = new ArrayList<String>();
        // A runtime whose push always throws.
        index.onRuntimeAvailable(ingredients -> {
            throw new IllegalStateException("runtime refused");
        }, added -> { }, (ingredient, exception) -> { });

        // Discovery against that runtime fails and keeps A pending.
        assertEquals(DiscoveryResult.FAILED, index.discover("a", "A", added -> { }, (ingredient, exception) -> { }));
        // A working runtime flushes the one pending entry, so the first count is 1, and then takes
        // B directly.
        assertEquals(new FlushResult(1, 0, 0), index.onRuntimeAvailable(pushed::addAll, added -> { }, (ingredient, exception) -> { }));
        assertEquals(DiscoveryResult.ADDED_TO_RUNTIME, index.discover("b", "B", added -> { }, (ingredient, exception) -> { }));
        assertEquals(List.of("A", "B"), pushed);
        // Losing the runtime makes both known entries pending again.
        assertEquals(2, index.onRuntimeUnavailable());

        // Through the registry, the failed key is saved, so JEI's reload loads and pushes it.
        var registry = registry();
        var neon = new GenericStack(key(GameClient.CHEMICAL, "neon"), 1000);
        // This host has no type registered, so the push is expected to fail.
        registry.onRuntimeAvailable(new JeiHost());
        assertEquals(DiscoveryResult.FAILED, registry.discover(neon));
        // The failed key was still saved, so a new runtime over the same registry loads it and
        // pushes it.
        registry.onRuntimeUnavailable();
        var jei = jeiWithType();
        registry.onRuntimeAvailable(jei);
        assertEquals(List.of(neon), jei.ingredients(TYPE));
    }

    @Test
    void malformedOrUnreadableFileReadsAsEmptyAndIsLogged() throws Exception {
        var store = new PersistentIngredientStore<>(file(), CODEC);
        var log = new StringBuilder();

        // A cut-off document, a key type that is not registered, and a folder where the file
        // should be must each read as empty.
        Files.writeString(file(), "[{\"what\":");
        log.append(logOf(() -> assertTrue(store.load().isEmpty())));
        Files.writeString(file(), "[{\"what\":{\"type\":\"chemaddon:unknown\",\"id\":\"chemaddon:x\"},\"amount\":1}]");
        log.append(logOf(() -> assertTrue(store.load().isEmpty())));
        Files.delete(file());
        Files.createDirectory(file());
        log.append(logOf(() -> assertTrue(store.load().isEmpty())));

        // Each of the three reads logs the failure once, giving three in all.
        assertEquals(3, log.toString().split("Failed to read AE2 GenericStack JEI search index", -1).length - 1);
    }
}
