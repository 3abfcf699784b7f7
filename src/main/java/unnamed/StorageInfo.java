package unnamed;

/**
 * Space of a storage, as far as the warning about a full storage needs it.
 */
public interface StorageInfo {

    boolean isLowStorage();
}
