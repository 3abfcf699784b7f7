package unnamed;

public interface Producer<T> {
	T produce();
}
