// Stand-in for AE2's AEKeyRendering; not AE2. AE2 and addons register a renderer per key type.
package appeng.api.client;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

public final class AEKeyRendering {
    private static final Map<AEKeyType, AEKeyRenderHandler> RENDERERS = new ConcurrentHashMap<>();

    private AEKeyRendering() {
    }

    public static void register(AEKeyType type, AEKeyRenderHandler handler) {
        RENDERERS.put(type, handler);
    }

    public static AEKeyRenderHandler get(AEKeyType type) {
        return RENDERERS.get(type);
    }

    public static void drawInGui(Minecraft minecraft, GuiGraphics guiGraphics, int x, int y, AEKey key) {
        get(key.getType()).drawInGui(minecraft, guiGraphics, x, y, key);
    }

    /** The key's name, then the display name of the mod that adds it. */
    public static List<Component> getTooltip(AEKey key) {
        String modName = ModList.get().getModContainerById(key.getModId())
                .map(mod -> mod.getModInfo().getDisplayName())
                .orElse(key.getModId());
        return List.of(key.getDisplayName(), Component.literal(modName));
    }
}
