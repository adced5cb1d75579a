/*
 * Lets a JEI GenericStack ingredient be dragged onto AE2 filter slots. getTargetsTyped turns the
 * stack into an ItemStack once. It then keeps each active FakeSlot in the screen's menu that
 * accepts that item, and returns a 16x16 drop area for each one in screen coordinates. On drop,
 * the chosen FakeSlotTarget converts and checks the stack again before setting the filter. No
 * state is kept between drags.
 */
package git.chexson.ae2jeirender.jei;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.client.gui.AEBaseScreen;
import appeng.menu.slot.FakeSlot;

import com.google.common.primitives.Ints;

import git.chexson.ae2jeirender.Ae2JeiRender;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Bridges JEI ghost-ingredient drops onto AE2 FakeSlot targets.
 *
 * <p>The GenericStack is converted to an ItemStack before validating with
 * {@link FakeSlot#canSetFilterTo(ItemStack)} and applying it via {@link FakeSlot#setFilterTo(ItemStack)}.
 */
public final class AeGenericStackGhostIngredientHandler implements IGhostIngredientHandler<AEBaseScreen> {
    @Override
    public <I> List<Target<I>> getTargetsTyped(AEBaseScreen screen, ITypedIngredient<I> typedIngredient, boolean doStart) {
        // Ingredients of any other JEI type get no targets here.
        if (typedIngredient.getType() != AeGenericStackIngredientType.INSTANCE) {
            return List.of();
        }

        I ingredient = typedIngredient.getIngredient();
        // Having passed the type check, the ingredient should be a GenericStack, so a mismatch is
        // a registration inconsistency and is thrown rather than ignored.
        if (!(ingredient instanceof GenericStack genericStack)) {
            throw new IllegalArgumentException("Expected AE2 GenericStack ingredient for AE2 ghost slot target.");
        }

        ItemStack itemStack = wrapFilterAsItem(genericStack);
        List<Target<I>> targets = new ArrayList<>();
        for (Slot slot : screen.getMenu().slots) {
            if (!slot.isActive() || !(slot instanceof FakeSlot fakeSlot) || !fakeSlot.canSetFilterTo(itemStack)) {
                continue;
            }

            // Slot x and y are relative to the GUI's top-left corner, so the GUI offset is added.
            // For example, guiLeft 100 plus slot.x 8 gives a drop area starting at x 108.
            Rect2i area = new Rect2i(screen.getGuiLeft() + slot.x, screen.getGuiTop() + slot.y, 16, 16);
            targets.add(new FakeSlotTarget<>(area, fakeSlot));
        }
        return targets;
    }

    /**
     * Nothing to release, since no state is held during a drag.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Amounts below 1 are raised to 1. Item keys become a real ItemStack whose count is clamped to
     * int range, so 5,000,000,000 becomes Integer.MAX_VALUE. Other keys are wrapped by AE2 with
     * the full long amount.
     */
    private static ItemStack wrapFilterAsItem(GenericStack genericStack) {
        long amount = Math.max(1L, genericStack.amount());
        if (genericStack.what() instanceof AEItemKey itemKey) {
            return itemKey.toStack(Ints.saturatedCast(amount));
        }

        return GenericStack.wrapInItemStack(genericStack.what(), amount);
    }

    private record FakeSlotTarget<I>(Rect2i area, FakeSlot fakeSlot) implements Target<I> {
        @Override
        public Rect2i getArea() {
            return this.area;
        }

        @Override
        public void accept(I ingredient) {
            if (!(ingredient instanceof GenericStack genericStack)) {
                throw new IllegalArgumentException("Expected AE2 GenericStack ingredient for AE2 ghost slot target.");
            }

            ItemStack itemStack = wrapFilterAsItem(genericStack);
            // The slot may change between listing targets and the drop, so acceptance is checked
            // again. A rejection is logged and the drop is ignored instead of thrown.
            if (!this.fakeSlot.canSetFilterTo(itemStack)) {
                Ae2JeiRender.LOGGER.warn("Rejected AE2 GenericStack ghost ingredient because the fake slot no longer accepts it.");
                return;
            }
            this.fakeSlot.setFilterTo(itemStack);
        }
    }
}
