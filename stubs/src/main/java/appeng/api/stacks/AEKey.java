// Stand-in for AE2's AEKey; not AE2. A key is its type and its id.
package appeng.api.stacks;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * AE2's AEKey is abstract; this class makes a concrete key from any type and id.
 */
public class AEKey {
    /** Writes the type id and the key id; only a registered type can be written or read. */
    public static final Codec<AEKey> CODEC = Codec.of(key -> {
        var json = new JsonObject();
        json.addProperty("type", AEKeyType.fromId(key.getType().getId().toString()).getId().toString());
        json.addProperty("id", key.getId().toString());
        return json;
    }, json -> {
        var object = json.getAsJsonObject();
        return AEKeyType.fromId(object.get("type").getAsString())
                .keyOf(ResourceLocation.parse(object.get("id").getAsString()));
    });

    private final AEKeyType type;
    private final ResourceLocation id;

    public AEKey(AEKeyType type, ResourceLocation id) {
        this.type = type;
        this.id = id;
    }

    public AEKeyType getType() {
        return type;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getModId() {
        return id.namespace();
    }

    /**
     * AE2 gives the translated name; this stub gives the id path as literal text.
     */
    public Component getDisplayName() {
        return Component.literal(id.path());
    }

    public int getAmountPerUnit() {
        return type.getAmountPerUnit();
    }

    public ItemStack wrapForDisplayOrFilter() {
        return GenericStack.wrapInItemStack(this, 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AEKey key && type == key.type && id.equals(key.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
