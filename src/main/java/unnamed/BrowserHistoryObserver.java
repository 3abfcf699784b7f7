package unnamed;

/**
 * Marks the worker that checks what BrowserTabs report of their browsers' history.
 */
public interface BrowserHistoryObserver {
}
