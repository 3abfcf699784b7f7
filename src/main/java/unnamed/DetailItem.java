package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

/**
 * A menu item with a detail block under its name, shown only while there is a description.
 */
public class DetailItem extends StatusView {
	private View detailLayout;

	@Override
	protected void onViewBound(View v) {
		detailLayout = v.findViewById(R.id.menu_item_detail_layout);
	}

	@Override
	public void setDescriptionRes(int resId) {
		super.setDescriptionRes(resId);
		if (detailLayout != null)
			detailLayout.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
	}
}
