package unnamed;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the product data the registered providers collected.
 */
public class ProductDataRequest extends RdmRequest {

	private final List<Object> data;

	public ProductDataRequest(RdmRequestCallback callback, List<?> data) {
		super(callback, 1);
		this.data = new ArrayList<Object>(data);
	}

	/**
	 * @return whether the data differ from what this request sends
	 */
	public boolean hasChanged(List<?> newData) {
		return !data.equals(newData);
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		ECPMessage.Section payload = request.addChild("productdata");
		for (Object item : data) {
			payload.addChild("item").addValue("value", String.valueOf(item));
		}
		return "productdata";
	}
}
