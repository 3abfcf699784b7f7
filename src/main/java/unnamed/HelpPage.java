/*
 * Help page showing HTML help in a web fragment. onArgsReceived writes the URL currently shown,
 * and onResultReceived reads a saved URL back into helpUrl. attachFragment then loads that URL and
 * sends a statistics event with it.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@TrackedPage(name = "Help")
public class HelpPage extends ModulePage {

	private HelpFragment	content	= new HelpFragment();
	/**
	 * Default page, shown until onResultReceived replaces it with the URL saved by an earlier
	 * instance.
	 */
	private String			helpUrl	= "file:///android_asset/help/help_index.htm";

	@Override
	public void onArgsReceived(SettingsWriter<SettingKey2> args) {
		args.putString(SettingKey2.HTML_PAGE_URL, content.getCurrentUrl());
	}

	@Override
	public void onResultReceived(SettingsReader<SettingKey2> result) {
		helpUrl = result.getString(SettingKey2.HTML_PAGE_URL);
	}

	@Override
	public void attachFragment(PageFragment fragment) {
		// The URL is loaded and reported before super.attachFragment, so a URL restored through
		// onResultReceived must arrive before attaching.
		content.loadUrl(helpUrl);
		EventBus.send(StatisticsEvent.HELP_PAGE, helpUrl);
		fragment.setTitle(R.string.menu_help);

		super.attachFragment(fragment);
	}

	@Override
	public BasePage3 getController() {
		return content;
	}

}
