package unnamed;

/**
 * Describes one kind of item by its type, code and limits.
 */
public interface Descriptor<T extends Enum> {
    T getType();

    int getCode();

    int getFlags();

    int getLimit();

    int getCount();

    boolean isEnabled();

    int getOffset();

    int getDelay();
}
