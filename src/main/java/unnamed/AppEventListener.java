package unnamed;

/**
 * Receives the events RdmDispatcher dispatches for the types it was added for.
 */
public interface AppEventListener {

	void onEvent(RdmEvent event);
}
