/*
 * Registers customer care menu items. The customer form and the knowledge base are always added,
 * and the phone page only when product info carries a phone number.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CustomerCareMenuRegistrar implements Initializer {

	@Override
	public void init() {
		CustomerCareMenuItem item = new CustomerCareMenuItem(
				CustomerFormPage.class,
				R.string.customer_care_customer_form,
				R.string.customer_care_customer_form_description,
				R.drawable.menu_icon_customer_care_form
		);

		ComponentRegistry.registerItem(item);

		item = new CustomerCareMenuItem(
				KnowledgeBasePage.class,
				R.string.customer_care_knowledge_base,
				R.string.customer_care_knowledge_base_description,
				R.drawable.menu_icon_customer_care_kb
		);
		ComponentRegistry.registerItem(item);

		// An empty phone from ProductInfoProvider leaves the menu with just the two pages above.
		// The phone item also passes an extra true that the other two omit.
		if (!TextUtils2.isEmpty(ProductInfoProvider.getProductInfo().phone)) {
			item = new CustomerCareMenuItem(
					CustomerCarePhonePage.class,
					R.string.customer_care_phone,
					R.string.customer_care_phone_description,
					R.drawable.menu_icon_call,
					true
			);
			ComponentRegistry.registerItem(item);
		}
	}
}
