package unnamed;

/**
 * Handles the remote management commands RdmDispatcher routes to it.
 */
public interface RdmCommandListener {

	/**
	 * @return the response now, or null when the handler answers later through
	 *         RdmDispatcher.handleResponse
	 */
	RdmResponse handleRequest(RdmCommand command);
}
