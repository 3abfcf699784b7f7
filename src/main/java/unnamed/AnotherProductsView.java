package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * The start-up wizard step that names the maker's other applications installed on the device.
 */
public class AnotherProductsView extends BasePage3 {
	private TextView productList;
	private List<String> products = new LinkedList<String>();

	public AnotherProductsView() {
		setLayoutId(R.layout.another_products_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		productList = (TextView) v.findViewById(R.id.another_products_list);
		showProducts();
	}

	public void setProducts(LinkedList<String> products) {
		this.products = new LinkedList<String>(products);
		showProducts();
	}

	private void showProducts() {
		if (productList == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (String product : products) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append("\u2022 ").append(product);
		}
		productList.setText(text);
	}
}
