// Stand-in for AE2's StackWithBounds; not AE2.
package appeng.client.gui;

import appeng.api.stacks.GenericStack;

import net.minecraft.client.renderer.Rect2i;

public record StackWithBounds(GenericStack stack, Rect2i bounds) {
}
