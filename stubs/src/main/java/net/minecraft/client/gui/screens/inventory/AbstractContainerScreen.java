// Stand-in for Minecraft's AbstractContainerScreen; not Minecraft.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;
    private final int leftPos;
    private final int topPos;

    /**
     * Position fixed here; Minecraft computes leftPos and topPos in init().
     */
    protected AbstractContainerScreen(T menu, int leftPos, int topPos) {
        this.menu = menu;
        this.leftPos = leftPos;
        this.topPos = topPos;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
