// Stand-in for AE2's AEBaseMenu; not AE2.
package appeng.menu;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class AEBaseMenu extends AbstractContainerMenu {
}
