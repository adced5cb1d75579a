// Stand-in for AE2's AEItemKey; not AE2.
package appeng.api.stacks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    /**
     * AE2 item keys also hold data components; here a key is only an id.
     */
    public AEItemKey(ResourceLocation itemId) {
        super(AEKeyType.items(), itemId);
    }

    public ItemStack toStack(int count) {
        return new ItemStack(new Item(getId()), count);
    }

    @Override
    public ItemStack wrapForDisplayOrFilter() {
        return toStack(1);
    }
}
