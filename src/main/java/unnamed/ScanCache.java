package unnamed;

/**
 * Service slot that start-up registers; nothing reads it yet.
 */
public class ScanCache {
}
