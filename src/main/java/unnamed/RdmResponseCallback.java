package unnamed;

/**
 * Receives the response to a command sent through RdmDispatcher.
 */
public interface RdmResponseCallback {

	void onResponse(RdmResponse response);
}
