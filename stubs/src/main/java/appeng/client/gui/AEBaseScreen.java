// Stand-in for AE2's AEBaseScreen; not AE2. It shows stacks at bounds in screen coordinates.
package appeng.client.gui;

import appeng.menu.AEBaseMenu;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public class AEBaseScreen<T extends AEBaseMenu> extends AbstractContainerScreen<T> {
    private final List<StackWithBounds> shownStacks;

    /**
     * AE2's constructor takes an inventory, a title and a style; this stub takes a position and
     * the stacks to show.
     */
    public AEBaseScreen(T menu, int leftPos, int topPos, List<StackWithBounds> shownStacks) {
        super(menu, leftPos, topPos);
        this.shownStacks = shownStacks;
    }

    public StackWithBounds getStackUnderMouse(double mouseX, double mouseY) {
        for (var shown : shownStacks) {
            if (shown.bounds().contains((int) Math.floor(mouseX), (int) Math.floor(mouseY))) {
                return shown;
            }
        }
        return null;
    }
}
