// Stand-in for AE2's GenericStack; not AE2.
package appeng.api.stacks;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record GenericStack(AEKey what, long amount) {
    public static final Codec<GenericStack> CODEC = Codec.of(stack -> {
        var json = new JsonObject();
        json.add("what", AEKey.CODEC.encodeStart(JsonOps.INSTANCE, stack.what()).getOrThrow());
        json.addProperty("amount", stack.amount());
        return json;
    }, json -> new GenericStack(
            AEKey.CODEC.decode(JsonOps.INSTANCE, json.getAsJsonObject().get("what")).getOrThrow().getFirst(),
            json.getAsJsonObject().get("amount").getAsLong()));

    /** The one item that carries any key and amount as a display or filter stack. */
    private static final Item WRAPPED_GENERIC_STACK = new Item(ResourceLocation.fromNamespaceAndPath("ae2", "wrapped_generic_stack"));

    public static ItemStack wrapInItemStack(AEKey what, long amount) {
        return new ItemStack(WRAPPED_GENERIC_STACK, 1, new GenericStack(what, amount));
    }
}
