package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store offers, from its JSON details.
 */
public class SkuInfo {

	private String productId;
	private String type;
	private String price;
	private String title;
	private String description;

	public SkuInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			productId = object.optString("productId");
			type = object.optString("type");
			price = object.optString("price");
			title = object.optString("title");
			description = object.optString("description");
		} catch (JSONException e) {
			Logger.log(16, SkuInfo.class, "SkuInfo()", e);
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
