package unnamed;

import java.util.ArrayList;

/**
 * The newest samples, up to a capacity; adding beyond it drops the oldest.
 */
public class SampleBuffer<E> extends ArrayList<E> {

    private final int capacity;

    public SampleBuffer(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E sample) {
        super.add(sample);
        while (size() > capacity) {
            remove(0);
        }
        return true;
    }
}
