// Stand-in for Minecraft's Item; not Minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record Item(ResourceLocation id) {
}
