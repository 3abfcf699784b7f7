package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

/**
 * Customer care menu: one entry for each item in ComponentRegistry, opening the item's page.
 */
@TrackedPage(name = "CustomerCare")
public class CustomerCarePage extends ModulePage
{
	private final List<CustomerCareMenuItem> items = ComponentRegistry.getItems();
	private final CustomerCareMenu menu = new CustomerCareMenu();

	@Override
	public BasePage3 getController()
	{
		return menu;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.customer_care);
		menu.setClickListener(this);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId >= 0 && clickedId < items.size())
		{
			openPage(items.get(clickedId).getPageClass());
		}
		else
		{
			super.onItemClicked(clickedId);
		}
	}

	private class CustomerCareMenu extends MenuPage
	{
		CustomerCareMenu()
		{
			setLayoutId(R.layout.customer_care_page);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			super.onContentViewCreated(v);
			ViewGroup list = (ViewGroup) v.findViewById(R.id.customer_care_items);
			LayoutInflater inflater = LayoutInflater.from(v.getContext());
			for (int i = 0; i < items.size(); i++)
			{
				CustomerCareMenuItem item = items.get(i);
				// A call item is left out on a device that cannot make calls.
				if (item.isPhoneCall() && !FeatureChecks.hasTelephony())
				{
					continue;
				}
				View row = inflater.inflate(R.layout.customer_care_menu_item, list, false);
				row.setId(i);
				list.addView(row);
				addItemWithTitle(row, item.getNameResId(), item.getIconResId(), item.getDescriptionResId());
			}
		}
	}
}
