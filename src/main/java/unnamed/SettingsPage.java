package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Root page of the settings section, with the action that exports the settings to a file.
 */
public class SettingsPage extends SectionRootPage
{
	private ModuleChannel exportChannel;

	public SettingsPage()
	{
		super(ModuleAddress.SETTINGS_STATUS, R.string.gui_section_settings, "settings");
		addPage(R.string.gui_page_license, ActivationWizard.class);
		addPage(R.string.repair, RepairPage.class);
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		setButtons(null, new ActionButton(R.id.settings_export, 0, R.string.settings_export));
		exportChannel = ChannelRegistry.open(SettingsPage.class, this);
		exportChannel.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.UI_CHANNEL_INIT);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.settings_export)
		{
			exportChannel.sendCommand(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.IMPORT_EXPORT_EXPORT_SETTINGS);
		}
		super.onItemClicked(clickedId);
	}

	@Override
	public void onDetach()
	{
		exportChannel.release();
		super.onDetach();
	}
}
