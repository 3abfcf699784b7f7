/*
 * Holds one fixed set of descriptor values, an enum type tag plus six integers, set once in the
 * constructor and returned unchanged by the Descriptor getters that subclasses inherit.
 */
package unnamed;

public abstract class AbstractDescriptor<T extends Enum> implements Descriptor<T> {
    protected final int code;
    protected final int count;
    protected final int delay;
    protected final int flags;
    protected final int limit;
    protected final int offset;
    protected final T type;

    /**
     * The arguments come in the order type, code, flags, count, limit, offset, delay, which is not
     * the order the fields are declared in, so callers must pass values in exactly this order.
     */
    public AbstractDescriptor(T type, int code, int flags, int count, int limit, int offset, int delay) {
        this.delay = delay;
        this.count = count;
        this.flags = flags;
        this.type = type;
        this.code = code;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public T getType() {
        return this.type;
    }

    @Override
    public int getCode() {
        return this.code;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public int getLimit() {
        return this.limit;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public boolean isEnabled() {
        // Every instance reports itself enabled unless a subclass overrides this.
        return true;
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public int getDelay() {
        return this.delay;
    }
}
