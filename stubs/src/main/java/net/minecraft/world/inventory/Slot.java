// Stand-in for Minecraft's menu Slot; not Minecraft. x and y are relative to the screen's origin.
package net.minecraft.world.inventory;

public class Slot {
    public final int x;
    public final int y;

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean isActive() {
        return true;
    }
}
