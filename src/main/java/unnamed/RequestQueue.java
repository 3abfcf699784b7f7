package unnamed;

/**
 * Worker running the remote management requests one at a time against the ECP server. Each
 * request is the result of its run: finished (-3) when the server answered, failed (-4) when it
 * could not be reached.
 */
public class RequestQueue extends BillingCallbacks {

	@Override
	protected boolean process(Object message) {
		RdmRequest request = (RdmRequest) message;
		request.run();
		setResult(request);
		return request.getResult() != RdmRequest.RESULT_FAILURE;
	}
}
