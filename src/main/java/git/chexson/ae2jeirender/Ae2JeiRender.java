/*
 * Mod entry point that NeoForge constructs with the mod's event bus and container. It registers
 * the client config spec and logs one load message, and does nothing else.
 */
package git.chexson.ae2jeirender;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(Ae2JeiRender.MOD_ID)
public final class Ae2JeiRender {
    public static final String MOD_ID = "ae2jeirender";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Ae2JeiRender(IEventBus modEventBus, ModContainer modContainer) {
        // CLIENT type keeps this config on the client side. Reading SPEC here loads
        // Ae2JeiRenderConfig, which builds the spec during its static initialization.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Ae2JeiRenderConfig.SPEC);
        LOGGER.info("Loaded AE2 JEI Render. Server installation is optional and has no common-side behavior.");
    }
}
