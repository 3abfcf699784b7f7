package unnamed;

/**
 * A channel known by the name of its owner.
 */
public interface NamedChannel {
	String getName();
}
