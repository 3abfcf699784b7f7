package unnamed;

/**
 * A test a flow makes before it shows or skips a node.
 */
public interface Condition {
	boolean isMet();
}
