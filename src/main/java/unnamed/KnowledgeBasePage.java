package unnamed;

import android.net.Uri;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Opens the knowledge base in the browser: the support address of the product configuration, or
 * the default one.
 */
@TrackedPage(name = "CustomerCareKnowledgeBase")
public class KnowledgeBasePage extends CustomerCareInfoPage
{
	public KnowledgeBasePage()
	{
		super(R.string.customer_care_knowledge_base, R.string.customer_care_open_eset_knowledge_base);
	}

	@Override
	protected void showInfo(TextView info)
	{
		info.setText(R.string.customer_care_knowledge_base_description);
	}

	@Override
	protected void performAction()
	{
		ActivityLauncher.openUri(Uri.parse(getKnowledgeBaseUrl()));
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
}
