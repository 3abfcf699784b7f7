package unnamed;

/**
 * Marks a broadcast handler that still gets an ordered broadcast after an earlier handler aborted
 * it.
 */
public interface BypassBroadcastHandler {
}
