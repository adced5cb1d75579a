/*
 * Joins a key type id and encoded key with "|": ("t", "k") gives "t|k".
 */
package git.chexson.ae2jeirender.jei;

final class AeGenericStackUid {
    private AeGenericStackUid() {
    }

    static String of(String keyTypeId, String encodedKey) {
        return keyTypeId + "|" + encodedKey;
    }
}
