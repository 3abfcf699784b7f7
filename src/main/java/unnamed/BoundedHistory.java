package unnamed;

import java.util.ArrayList;

/**
 * A list that keeps only its newest entries: adding beyond the limit drops the oldest.
 */
public class BoundedHistory<E> extends ArrayList<E> {

    private final int limit;

    public BoundedHistory(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean add(E element) {
        super.add(element);
        while (size() > limit) {
            remove(0);
        }
        return true;
    }
}
