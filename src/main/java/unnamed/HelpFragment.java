/*
 * Shows help pages in a WebView, serving URLs under the bundled help asset prefix from raw text
 * resources instead of loading them directly. A custom WebViewClient intercepts each navigation
 * and records it as the current URL. For help URLs, it loads the resource text as HTML with the
 * help prefix as the base URL, so relative links come back through the same client. loadUrl runs
 * the same interception before loading anything itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.controls.fragments.VerticalScrollView;

public class HelpFragment extends BasePage3 {
	private WebView webView;
	private String currentUrl;
	private HelpWebViewClient clientHandler;

	public String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a non-null container, inflate attaches the layout to it and returns the container,
		// and the content setup then runs on that view.
		View inflated = inflater.inflate(R.layout.help_dialog, container);
		onContentViewCreated(inflated);
		return inflated;
	}

	public void loadUrl(String url) {
		// The page is only loaded here when the client declines the URL; the client call has
		// already loaded help URLs itself.
		if (!clientHandler.shouldOverrideUrlLoading(webView, url)) {
			webView.loadUrl(url);
			currentUrl = url;
		}
	}

	@Override
	public void onContentViewCreated(View view) {
		VerticalScrollView.setup(view);
		webView = (WebView) view.findViewById(R.id.help_web_view);
		clientHandler = new HelpWebViewClient();
		webView.setWebViewClient(clientHandler);
	}

	class HelpWebViewClient extends WebViewClient {
		private static final String HELP_BASE_URL = "file:///android_asset/help/";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			// Set before the prefix check, so URLs that fall through to the default handling are
			// tracked too.
			currentUrl = url;
			if (url.startsWith(HELP_BASE_URL)) {
				// help pages are served from bundled resources instead of loading the file directly
				String contentUrl = url.substring(HELP_BASE_URL.length());
				String head = AppResources.getRawText(contentUrl.replace(".htm", "").replace(".htm", ""));

				// The original URL is passed as the history URL, so back navigation returns to it.
				view.loadDataWithBaseURL(HELP_BASE_URL, head, "text/html", "utf-8", url);

				handled = true;
			} else
				handled = super.shouldOverrideUrlLoading(view, url);
			return handled;
		}
	}

}
