/*
 * Collects AE2 GenericStacks seen during capture, drops those JEI already shows natively or that
 * cannot be rendered, and registers the rest with JEI's runtime ingredient manager. Each stack is
 * keyed by its uid in RuntimeIngredientIndex, which holds a known set and a pending subset and
 * pushes pending entries through a sink whenever a runtime is attached. The known set is written
 * to a JSON file in the config directory whenever discovery yields a new key, and is reloaded and
 * refiltered when a runtime becomes available. onRuntimeAvailable stores the manager before
 * flushing, and onRuntimeUnavailable turns every known key back into pending so the next runtime
 * receives all of them again.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import git.chexson.ae2jeirender.Ae2JeiRender;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import mezz.jei.api.runtime.IIngredientManager;

import net.neoforged.fml.loading.FMLPaths;

import tamaized.ae2jeiintegration.api.integrations.jei.IngredientConverters;

/**
 * The JEI runtime search registry for {@link GenericStack}s.
 *
 * <p>Capture may happen before JEI's runtime ingredient manager exists, or while JEI is reloading.
 * This registry therefore keeps discovered ingredients cached and retries uncommitted additions
 * when the current JEI runtime becomes available.
 */
final class AeGenericStackSearchRegistry {
    /**
     * Single shared registry; the JEI lifecycle callbacks and capture code all go through this
     * instance, so its index and file are the only copies of the known set.
     */
    static final AeGenericStackSearchRegistry INSTANCE = new AeGenericStackSearchRegistry();

    private final RuntimeIngredientIndex<GenericStack> index;
    private final PersistentIngredientStore<GenericStack> persistentStore;

    /**
     * Non-null only between onRuntimeAvailable and onRuntimeUnavailable; while null,
     * addIngredientsAtRuntime throws, which the index reports as FAILED and keeps the key pending.
     */
    private IIngredientManager runtimeIngredientManager;

    private AeGenericStackSearchRegistry() {
        this(new RuntimeIngredientIndex<>(), createPersistentStore());
    }

    /**
     * Takes the index and store directly instead of the default config-file store, so both can be
     * swapped without touching the JEI lifecycle code.
     */
    AeGenericStackSearchRegistry(
            RuntimeIngredientIndex<GenericStack> index,
            PersistentIngredientStore<GenericStack> persistentStore
    ) {
        this.index = Objects.requireNonNull(index, "index");
        this.persistentStore = Objects.requireNonNull(persistentStore, "persistentStore");
    }

    /**
     * The manager is set first because the sink handed to the index reads it. Loading then
     * replaces the in-memory known set with the file's filtered entries, all marked pending, so
     * the flush below offers every one of them to the new runtime.
     */
    void onRuntimeAvailable(IIngredientManager ingredientManager) {
        this.runtimeIngredientManager = Objects.requireNonNull(ingredientManager, "ingredientManager");
        loadPersistentIngredients();
        // added and failed count this flush only; pending is what remains afterwards, and failed
        // keys stay in it for the next runtime.
        var result = index.onRuntimeAvailable(this::addIngredientsAtRuntime, this::logAdded, this::logFailure);
        Ae2JeiRender.LOGGER.info(
                "AE2 GenericStack JEI runtime search index is available; added={}, failed={}, pending={}.",
                result.added(),
                result.failed(),
                result.pending()
        );
    }

    /**
     * Drops the manager and the index's sink, then resets pending to the whole known set; the
     * logged count therefore equals the number of known ingredients.
     */
    void onRuntimeUnavailable() {
        this.runtimeIngredientManager = null;
        var pending = index.onRuntimeUnavailable();
        Ae2JeiRender.LOGGER.info(
                "AE2 GenericStack JEI runtime search index is unavailable; retained {} known ingredients for next runtime.",
                pending
        );
    }

    DiscoveryResult discover(GenericStack ingredient) {
        Objects.requireNonNull(ingredient, "ingredient");

        // Normalizing before taking the uid means stacks that normalize alike share one key, so a
        // second one is reported as a duplicate.
        var normalizedIngredient = AeGenericStackIngredientHelper.normalized(ingredient);
        var alreadyNativeReason = findAlreadyNativeReason(normalizedIngredient.what());
        // Native or unrenderable keys return SKIPPED_UNSUPPORTED without touching the index, so
        // they are neither remembered nor persisted.
        if (alreadyNativeReason != null) {
            Ae2JeiRender.LOGGER.info(
                    "Skipped AE2 GenericStack JEI runtime registration because {}: {}.",
                    alreadyNativeReason,
                    describe(normalizedIngredient)
            );
            return DiscoveryResult.SKIPPED_UNSUPPORTED;
        }
        if (!AeGenericStackRenderSupport.hasRenderer(normalizedIngredient.what())) {
            Ae2JeiRender.LOGGER.warn(
                    "Skipped AE2 GenericStack JEI runtime registration because no renderer is available: {}.",
                    describe(normalizedIngredient)
            );
            return DiscoveryResult.SKIPPED_UNSUPPORTED;
        }

        // With the uid already known this gives SKIPPED_DUPLICATE; otherwise the stack is stored
        // and marked pending, and the add is tried at once, giving ADDED_TO_RUNTIME, FAILED, or
        // QUEUED_FOR_RUNTIME when no runtime is attached.
        var result = index.discover(
                AeGenericStackIngredientHelper.keyUid(normalizedIngredient.what()),
                normalizedIngredient,
                this::logAdded,
                this::logFailure
        );
        if (result.isNewIngredient()) {
            // Persist only when the index gained a key, so duplicate and skipped discoveries never
            // rewrite the file. FAILED is saved too, because the key stays known and pending and
            // the next runtime's load would otherwise drop it.
            persistentStore.save(index.snapshotIngredients());
        }
        switch (result) {
            case QUEUED_FOR_RUNTIME -> Ae2JeiRender.LOGGER.info(
                    "Queued AE2 GenericStack for JEI runtime search registration: {}.",
                    describe(normalizedIngredient)
            );
            case SKIPPED_DUPLICATE -> Ae2JeiRender.LOGGER.debug(
                    "Skipped duplicate AE2 GenericStack JEI runtime registration: {}.",
                    describe(normalizedIngredient)
            );
            // ADDED_TO_RUNTIME and FAILED were already logged through the logAdded and logFailure
            // callbacks, and SKIPPED_UNSUPPORTED cannot reach here.
            default -> {
            }
        }

        return result;
    }

    /**
     * Re-applies discover's filters to each stored stack, so entries that now count as native or
     * lack a renderer are left out; the file itself is not rewritten here, so they stay in it
     * until the next save.
     */
    private void loadPersistentIngredients() {
        var ingredients = new LinkedHashMap<String, GenericStack>();
        int skipped = 0;

        for (var stored : persistentStore.load()) {
            try {
                var ingredient = AeGenericStackIngredientHelper.normalized(stored);
                var alreadyNativeReason = findAlreadyNativeReason(ingredient.what());
                if (alreadyNativeReason != null) {
                    skipped++;
                    Ae2JeiRender.LOGGER.info(
                            "Skipped persisted AE2 GenericStack JEI search entry because {}: {}.",
                            alreadyNativeReason,
                            describe(ingredient)
                    );
                    continue;
                }
                if (!AeGenericStackRenderSupport.hasRenderer(ingredient.what())) {
                    skipped++;
                    Ae2JeiRender.LOGGER.warn(
                            "Skipped persisted AE2 GenericStack JEI search entry because no renderer is available: {}.",
                            describe(ingredient)
                    );
                    continue;
                }
                // putIfAbsent keeps the first stored stack when two entries share a uid.
                ingredients.putIfAbsent(AeGenericStackIngredientHelper.keyUid(ingredient.what()), ingredient);
            } catch (RuntimeException exception) {
                // One entry that throws, for example during normalization, is counted and skipped
                // instead of aborting the whole load.
                skipped++;
                Ae2JeiRender.LOGGER.error("Failed to load persisted AE2 GenericStack JEI search entry.", exception);
            }
        }

        // Runs even when the file was missing or unreadable; load then returned an empty list, so
        // the known and pending sets both end up empty.
        index.replaceKnown(ingredients);
        Ae2JeiRender.LOGGER.info(
                "Loaded {} persisted AE2 GenericStack JEI search entries from {}; skipped={}.",
                ingredients.size(),
                persistentStore.path(),
                skipped
        );
    }

    private void logAdded(GenericStack ingredient) {
        Ae2JeiRender.LOGGER.info(
                "Added AE2 GenericStack to JEI runtime search index: {}.",
                describe(ingredient)
        );
    }

    /**
     * Sink handed to the index, which always calls it with a one-element list; the exception
     * thrown when no manager is set is caught in flushKey and becomes FAILED.
     */
    private void addIngredientsAtRuntime(Collection<GenericStack> ingredients) {
        if (this.runtimeIngredientManager == null) {
            throw new IllegalStateException("JEI runtime ingredient manager is unavailable.");
        }

        this.runtimeIngredientManager.addIngredientsAtRuntime(AeGenericStackIngredientType.INSTANCE, ingredients);
    }

    private void logFailure(GenericStack ingredient, RuntimeException exception) {
        Ae2JeiRender.LOGGER.error(
                "Failed to add AE2 GenericStack to JEI runtime search index: {}.",
                describe(ingredient),
                exception
        );
    }

    /**
     * Returns the first matching reason, or null when the key should be registered; for an item
     * key the first check returns and the later, costlier checks are not run.
     */
    private static String findAlreadyNativeReason(AEKey key) {
        var keyTypeId = key.getType().getId();
        // AEItemKey wraps a raw ItemStack — already native JEI ingredient (ItemStack)
        if (keyTypeId.equals(AEKeyType.items().getId())) return "AEItemKey items are already native JEI ingredients (ItemStack)";
        // AEFluidKey wraps a raw FluidStack — already native JEI ingredient (FluidStack)
        if (keyTypeId.equals(AEKeyType.fluids().getId())) return "AEFluidKey fluids are already native JEI ingredients (FluidStack)";
        // If a custom key type's wrapForDisplayOrFilter() returns an ItemStack of a different item than wrapInItemStack(),
        // it has a dedicated ItemStack representation already indexed by JEI.
        var displayStack = key.wrapForDisplayOrFilter();
        var filterStack = GenericStack.wrapInItemStack(key, 1);
        // The items differ only when the key has its own display item instead of the generic
        // wrapper item.
        if (displayStack.getItem() != filterStack.getItem()) {
            return "custom AEKey type has a dedicated ItemStack representation already in JEI";
        }
        // ae2jeiintegration may register an IngredientConverter that already converts this key to a native
        // JEI ingredient. If so, JEI handles it via the converter — don't double-register.
        if (hasActiveIngredientConverter(key)) return "AEKey type has an active IngredientConverter registered by ae2jeiintegration";
        return null;
    }

    /**
     * A LinkageError while reaching the converter list is swallowed and treated as having no
     * converter, so discovery continues.
     */
    private static boolean hasActiveIngredientConverter(AEKey key) {
        try {
            // Wrap the key as a minimal GenericStack (amount=1) for the converter lookup.
            var testStack = new GenericStack(key, 1L);
            for (var converter : IngredientConverters.getConverters()) {
                // One converter returning a non-null ingredient is enough; the rest are not asked.
                if (converter.getIngredientFromStack(testStack) != null) return true;
            }
        } catch (LinkageError ignored) {
        }
        return false;
    }

    /**
     * Log text of the form "key=<uid>, amount=<n>", using the same uid that the index keys on.
     */
    private static String describe(GenericStack ingredient) {
        return "key=" + AeGenericStackIngredientHelper.keyUid(ingredient.what())
                + ", amount=" + ingredient.amount();
    }

    /**
     * Resolves to ae2jeirender/generic_stack_search_index.json inside the loader's config
     * directory.
     */
    private static PersistentIngredientStore<GenericStack> createPersistentStore() {
        var path = FMLPaths.CONFIGDIR.get()
                .resolve("ae2jeirender")
                .resolve("generic_stack_search_index.json");
        return new PersistentIngredientStore<>(path, createGenericStackListCodec());
    }

    private static PersistentIngredientCodec<GenericStack> createGenericStackListCodec() {
        return new PersistentIngredientCodec<>() {
            @Override
            public JsonElement encode(Collection<GenericStack> ingredients) {
                // Stored as a single JSON array of GenericStack.CODEC entries; getOrThrow throws
                // on an encode error, which save catches and logs.
                return GenericStack.CODEC.listOf()
                        .encodeStart(JsonOps.INSTANCE, List.copyOf(ingredients))
                        .getOrThrow();
            }

            @Override
            public List<GenericStack> decode(JsonElement json) {
                // getOrThrow throws on malformed data, and load turns that into an empty list;
                // getFirst takes the decoded list out of the value/remaining-input pair.
                return List.copyOf(GenericStack.CODEC.listOf()
                        .decode(JsonOps.INSTANCE, json)
                        .getOrThrow()
                        .getFirst());
            }
        };
    }

    enum DiscoveryResult {
        ADDED_TO_RUNTIME,
        QUEUED_FOR_RUNTIME,
        SKIPPED_DUPLICATE,
        SKIPPED_UNSUPPORTED,
        FAILED;

        /**
         * FAILED counts as new because the key was still recorded and left pending, so it must be
         * saved to survive the next load.
         */
        boolean isNewIngredient() {
            return this == ADDED_TO_RUNTIME || this == QUEUED_FOR_RUNTIME || this == FAILED;
        }
    }

    /**
     * pending is the number of keys still waiting after the flush, which includes the failed ones.
     */
    record FlushResult(int added, int failed, int pending) {
    }

    @FunctionalInterface
    interface RuntimeIngredientSink<V> {
        void add(Collection<V> ingredients);
    }

    interface PersistentIngredientCodec<V> {
        JsonElement encode(Collection<V> ingredients);

        List<V> decode(JsonElement json);
    }

    /**
     * Reads and writes the whole list as one file; both methods lock on the store, so a load and a
     * save never interleave.
     */
    static final class PersistentIngredientStore<V> {
        private static final Gson GSON = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();

        private final Path path;
        private final PersistentIngredientCodec<V> codec;

        PersistentIngredientStore(Path path, PersistentIngredientCodec<V> codec) {
            this.path = Objects.requireNonNull(path, "path");
            this.codec = Objects.requireNonNull(codec, "codec");
        }

        Path path() {
            return path;
        }

        /**
         * Never throws for file problems: a missing file, an I/O error, bad JSON or a failed
         * decode each give an empty list, the last three with an error logged.
         */
        synchronized List<V> load() {
            if (!Files.exists(path)) {
                return List.of();
            }

            try (var reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                return codec.decode(json);
            } catch (IOException | RuntimeException exception) {
                Ae2JeiRender.LOGGER.error("Failed to read AE2 GenericStack JEI search index from {}.", path, exception);
                return List.of();
            }
        }

        /**
         * Creates the parent directories and encodes before opening the writer, so an encode
         * failure leaves the existing file untouched; write errors are logged, not thrown.
         */
        synchronized void save(Collection<V> ingredients) {
            Objects.requireNonNull(ingredients, "ingredients");

            try {
                var parent = path.getParent();
                if (parent != null) {
                    Files.createDirectories(parent);
                }

                JsonElement json = codec.encode(ingredients);
                try (var writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(json, writer);
                }
            } catch (IOException | RuntimeException exception) {
                Ae2JeiRender.LOGGER.error("Failed to write AE2 GenericStack JEI search index to {}.", path, exception);
            }
        }
    }

    /**
     * knownIngredients maps uid to ingredient in first-seen order; pendingKeys is always a subset
     * of those keys, holding the ones not yet accepted by the current runtime; runtime is set only
     * while one is attached. Every entry point locks on the index.
     */
    static final class RuntimeIngredientIndex<V> {
        private final LinkedHashMap<String, V> knownIngredients = new LinkedHashMap<>();
        private final LinkedHashSet<String> pendingKeys = new LinkedHashSet<>();
        private RuntimeIngredientSink<V> runtime;

        synchronized DiscoveryResult discover(
                String key,
                V ingredient,
                Consumer<V> addedLogger,
                BiConsumer<V, RuntimeException> failureLogger
        ) {
            Objects.requireNonNull(key, "key");
            Objects.requireNonNull(ingredient, "ingredient");
            Objects.requireNonNull(addedLogger, "addedLogger");
            Objects.requireNonNull(failureLogger, "failureLogger");

            // A known key counts as a duplicate even if it is still pending, so rediscovery never
            // triggers a retry; retries happen only through flushPending.
            if (knownIngredients.containsKey(key)) {
                return DiscoveryResult.SKIPPED_DUPLICATE;
            }
            knownIngredients.put(key, ingredient);
            pendingKeys.add(key);
            return flushKey(key, addedLogger, failureLogger, DiscoveryResult.QUEUED_FOR_RUNTIME);
        }

        /**
         * Every loaded entry starts pending, since no runtime has accepted it yet.
         */
        synchronized void replaceKnown(Map<String, V> ingredients) {
            Objects.requireNonNull(ingredients, "ingredients");

            knownIngredients.clear();
            pendingKeys.clear();
            for (var entry : ingredients.entrySet()) {
                knownIngredients.put(entry.getKey(), entry.getValue());
                pendingKeys.add(entry.getKey());
            }
        }

        /**
         * Immutable copy in first-seen order, so the caller can save it without holding the index
         * lock.
         */
        synchronized List<V> snapshotIngredients() {
            return List.copyOf(knownIngredients.values());
        }

        synchronized FlushResult onRuntimeAvailable(
                RuntimeIngredientSink<V> runtime,
                Consumer<V> addedLogger,
                BiConsumer<V, RuntimeException> failureLogger
        ) {
            this.runtime = Objects.requireNonNull(runtime, "runtime");
            return flushPending(addedLogger, failureLogger);
        }

        /**
         * Returns the new pending count, which equals the known count.
         */
        synchronized int onRuntimeUnavailable() {
            this.runtime = null;
            pendingKeys.clear();
            pendingKeys.addAll(knownIngredients.keySet());
            return pendingKeys.size();
        }

        synchronized int knownCount() {
            return knownIngredients.size();
        }

        synchronized int pendingCount() {
            return pendingKeys.size();
        }

        private FlushResult flushPending(Consumer<V> addedLogger, BiConsumer<V, RuntimeException> failureLogger) {
            Objects.requireNonNull(addedLogger, "addedLogger");
            Objects.requireNonNull(failureLogger, "failureLogger");

            // Iterates a copy because flushKey removes keys from pendingKeys during the loop. For
            // 3 pending keys where 2 adds succeed and 1 throws, the result is FlushResult(2, 1,
            // 1).
            var keys = new ArrayList<>(pendingKeys);
            int added = 0;
            int failed = 0;

            for (var key : keys) {
                var result = flushKey(key, addedLogger, failureLogger, DiscoveryResult.QUEUED_FOR_RUNTIME);
                if (result == DiscoveryResult.ADDED_TO_RUNTIME) {
                    added++;
                } else if (result == DiscoveryResult.FAILED) {
                    failed++;
                }
            }

            return new FlushResult(added, failed, pendingKeys.size());
        }

        private DiscoveryResult flushKey(
                String key,
                Consumer<V> addedLogger,
                BiConsumer<V, RuntimeException> failureLogger,
                DiscoveryResult noRuntimeResult
        ) {
            // With no sink, the key simply stays pending and the caller's chosen result is
            // returned.
            if (runtime == null) {
                return noRuntimeResult;
            }

            var ingredient = knownIngredients.get(key);
            // A pending key with no stored ingredient is dropped from pending and reported as a
            // duplicate.
            if (ingredient == null) {
                pendingKeys.remove(key);
                return DiscoveryResult.SKIPPED_DUPLICATE;
            }

            try {
                // The key is removed from pending only after the add returns, so a throwing add
                // keeps it for the next flush.
                runtime.add(List.of(ingredient));
                pendingKeys.remove(key);
                addedLogger.accept(ingredient);
                return DiscoveryResult.ADDED_TO_RUNTIME;
            } catch (RuntimeException exception) {
                failureLogger.accept(ingredient, exception);
                return DiscoveryResult.FAILED;
            }
        }
    }
}
