package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Opens the knowledge base in the browser: the support address of the product configuration, or
 * the default one.
 */
@TrackedPage(name = "CustomerCareKnowledgeBase")
public class KnowledgeBasePage extends ModulePage
{
	private final InfoView view = new InfoView();

	@Override
	public BasePage3 getController()
	{
		return view;
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		fragment.setTitle(R.string.customer_care_knowledge_base);
		view.setOnFragmentClickLissener(this);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.customer_care_action)
		{
			ActivityLauncher.openUri(Uri.parse(getKnowledgeBaseUrl()));
		}
		else
		{
			super.onItemClicked(clickedId);
		}
	}

	static String getKnowledgeBaseUrl()
	{
		String url = CustomizationModule.getSupportUrl();
		if (TextUtils2.isEmpty(url))
		{
			url = AppResources.getString2(R.string.customer_care_knowledge_base_url);
		}
		return url;
	}

	private static class InfoView extends BasePage3
	{
		InfoView()
		{
			setLayoutId(R.layout.customer_care_info_page);
		}

		@Override
		public void onContentViewCreated(View v)
		{
			((TextView) v.findViewById(R.id.customer_care_info)).setText(R.string.customer_care_knowledge_base_description);
			TextView action = (TextView) v.findViewById(R.id.customer_care_action);
			action.setText(R.string.customer_care_open_eset_knowledge_base);
			action.setOnClickListener(this);
		}
	}
}
