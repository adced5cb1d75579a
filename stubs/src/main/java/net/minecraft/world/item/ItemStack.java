// Stand-in for Minecraft's ItemStack; not Minecraft. contents is the data the stack carries, such as
// the stack a wrapper item holds.
package net.minecraft.world.item;

public record ItemStack(Item item, int count, Object contents) {
    public ItemStack(Item item, int count) {
        this(item, count, null);
    }

    public Item getItem() {
        return item;
    }
}
