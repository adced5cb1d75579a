// Stand-in for AE2's AEKeyType; not AE2. Addons register their key types so keys can be written.
package appeng.api.stacks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class AEKeyType {
    private static final Map<String, AEKeyType> REGISTERED = new ConcurrentHashMap<>();
    private static final AEKeyType ITEMS = register(new AEKeyType(ResourceLocation.fromNamespaceAndPath("ae2", "item"), 1) {
        @Override
        public AEKey keyOf(ResourceLocation id) {
            return new AEItemKey(id);
        }
    });
    private static final AEKeyType FLUIDS = register(new AEKeyType(ResourceLocation.fromNamespaceAndPath("ae2", "fluid"), 1000));

    private final ResourceLocation id;
    private final int amountPerUnit;

    /**
     * AE2 takes the unit size from an overridable method, not from a constructor argument.
     */
    public AEKeyType(ResourceLocation id, int amountPerUnit) {
        this.id = id;
        this.amountPerUnit = amountPerUnit;
    }

    public static AEKeyType items() {
        return ITEMS;
    }

    public static AEKeyType fluids() {
        return FLUIDS;
    }

    public static AEKeyType register(AEKeyType type) {
        REGISTERED.put(type.id.toString(), type);
        return type;
    }

    static AEKeyType fromId(String id) {
        var type = REGISTERED.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Unknown AE key type: " + id);
        }
        return type;
    }

    public ResourceLocation getId() {
        return id;
    }

    public int getAmountPerUnit() {
        return amountPerUnit;
    }

    /** The key of this type with the given id, as the codec reads it back. */
    public AEKey keyOf(ResourceLocation id) {
        return new AEKey(this, id);
    }
}
