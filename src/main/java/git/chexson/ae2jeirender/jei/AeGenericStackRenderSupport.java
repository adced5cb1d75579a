/*
 * Shared rendering and logging helpers. hasRenderer asks AE2's key rendering registry and is the
 * single gate the other classes use; drawInGui and getTooltip fall back to a placeholder when it
 * fails. Two sets record "type|key" strings that have already been logged, so each missing
 * renderer and each serialization failure is logged once per key. Neither set is ever cleared.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.client.AEKeyRendering;
import appeng.api.stacks.AEKey;

import git.chexson.ae2jeirender.Ae2JeiRender;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

final class AeGenericStackRenderSupport {
    /**
     * add returns true only on first insertion, and that is what gates the log calls.
     */
    private static final Set<String> MISSING_RENDERERS = ConcurrentHashMap.newKeySet();
    private static final Set<String> SERIALIZATION_FAILURES = ConcurrentHashMap.newKeySet();

    private AeGenericStackRenderSupport() {
    }

    static boolean hasRenderer(AEKey key) {
        // Runs on every check, so repeated misses depend on the set to avoid flooding the log.
        boolean hasRenderer = AEKeyRendering.get(key.getType()) != null;
        if (!hasRenderer) {
            logMissingRenderer(key);
        }
        return hasRenderer;
    }

    static void drawInGui(Minecraft minecraft, GuiGraphics guiGraphics, int x, int y, AEKey key) {
        if (hasRenderer(key)) {
            AEKeyRendering.drawInGui(minecraft, guiGraphics, x, y, key);
            return;
        }

        // Placeholder icon for keys without a renderer
        guiGraphics.fill(x, y, x + 16, y + 16, 0xFF3F1D1D);
        // The "?" is drawn at offset 5,4 inside the 16-pixel square, without a shadow.
        guiGraphics.drawString(minecraft.font, "?", x + 5, y + 4, 0xFFFF5555, false);
    }

    static List<Component> getTooltip(AEKey key, long amount) {
        if (!hasRenderer(key)) {
            return List.of(
                    key.getDisplayName(),
                    Component.translatable("tooltip.ae2jeirender.missing_renderer", key.getType().getId())
            );
        }

        // Drops AE2's trailing mod-name line when it matches the key's mod display name.
        return withoutAeModName(AEKeyRendering.getTooltip(key), getDisplayModName(key));
    }

    static List<Component> withoutAeModName(List<Component> tooltip, String displayModName) {
        var filtered = new ArrayList<Component>(tooltip);
        // Requiring more than one line keeps a one-line tooltip whole. For example, ["Iron Ingot",
        // "Minecraft"] becomes ["Iron Ingot"], while ["Minecraft"] stays as it is.
        if (filtered.size() > 1 && isModNameLine(filtered.getLast(), displayModName)) {
            filtered.removeLast();
        }
        return filtered;
    }

    private static boolean isModNameLine(Component line, String displayModName) {
        return AeGenericStackTooltipFilter.isModNameLine(line.getString(), displayModName);
    }

    /**
     * Uses the loaded mod's display name, or the raw mod id when no container has that id.
     */
    private static String getDisplayModName(AEKey key) {
        String modId = key.getModId();
        return ModList.get().getModContainerById(modId)
                .map(modContainer -> modContainer.getModInfo().getDisplayName())
                .orElse(modId);
    }

    static void logKeySerializationFailure(AEKey key, String error) {
        // The dedup key joins the key type id and the key's toString with "|".
        String uid = key.getType().getId() + "|" + key;
        if (SERIALIZATION_FAILURES.add(uid)) {
            Ae2JeiRender.LOGGER.error("Failed to serialize AE key for JEI UID: {}: {}", uid, error);
        }
    }

    private static void logMissingRenderer(AEKey key) {
        String uid = key.getType().getId() + "|" + key;
        if (MISSING_RENDERERS.add(uid)) {
            Ae2JeiRender.LOGGER.error("AE key has no registered AE2 renderer and will not be registered in JEI: {}", uid);
        }
    }
}
