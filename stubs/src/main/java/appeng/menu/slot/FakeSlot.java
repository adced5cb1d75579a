// Stand-in for AE2's FakeSlot; not AE2. The menu gives each filter slot its rule.
package appeng.menu.slot;

import java.util.function.Predicate;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FakeSlot extends Slot {
    private final boolean active;
    private final Predicate<ItemStack> filterRule;
    private ItemStack filter;

    public FakeSlot(int x, int y, boolean active, Predicate<ItemStack> filterRule) {
        super(x, y);
        this.active = active;
        this.filterRule = filterRule;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public boolean canSetFilterTo(ItemStack stack) {
        return filterRule.test(stack);
    }

    public void setFilterTo(ItemStack stack) {
        this.filter = stack;
    }

    public ItemStack getItem() {
        // Null until a filter is set, where Minecraft's slots give ItemStack.EMPTY.
        return filter;
    }
}
