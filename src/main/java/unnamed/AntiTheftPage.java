package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Root page of the anti-theft section. Under the links it shows what the anti-theft module answers:
 * the trusted SIMs, friends and SMS commands, the optimisation stars and each audited feature, and
 * a link to the remote lock's details once the device was locked remotely. A row whose question
 * gets no answer shows its title alone.
 */
public class AntiTheftPage extends SectionRootPage
{
	/** Titles of the audited features, in the order of AntitheftFeature. */
	private static final int[] FEATURE_TITLES = { R.string.antitheft_audit_location_services, R.string.antitheft_audit_gps_satellites,
			R.string.antitheft_audit_screen_lock, R.string.antitheft_audit_mobile_data, R.string.antitheft_audit_google_play_services };

	public AntiTheftPage()
	{
		super(ModuleAddress.ANTITHEFT_CORE, R.string.gui_section_antitheft, "antitheft");
		addPage(R.string.gui_page_trusted_sim, AntitheftTrustedSimListPage.class);
		addPage(R.string.gui_page_trusted_friends, AntitheftTrustedFriendListPage.class);
		addPage(R.string.gui_page_uninstall_protection, UninstallProtectionPage.class);
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		super.attachFragment(fragment);
		ViewGroup items = (ViewGroup) fragment.getView().findViewById(R.id.section_items);
		addStatus(items, R.string.menu_trusted_sim_cards, CmdCode.ANTITHEFT_GET_STATUS_TRUSTED_SIM, null);
		addStatus(items, R.string.menu_trusted_friends, CmdCode.ANTITHEFT_GET_STATUS_TRUSTED_FRIENDS, null);
		addStatus(items, R.string.antitheft_page_sms_commands, CmdCode.ANTITHEFT_GET_STATUS_SMS_COMMANDS, null);
		addStatus(items, R.string.antitheft_page_optimization_stars, CmdCode.ANTITHEFT_GET_OPTIMIZATION_STARS_COUNT, null);
		for (AntitheftFeature feature : AntitheftFeature.values())
		{
			addStatus(items, FEATURE_TITLES[feature.ordinal()], CmdCode.AUDIT_GET_FEATURE_STATUS, feature);
		}
		if (SettingsAccessor.getSetting(SettingKey.REMOTE_LOCK_TIME) > 0)
		{
			addStatus(items, R.string.antitheft_page_remote_lock_info, null, null).getView().setId(R.id.antitheft_remote_lock_info);
		}
	}

	private TitleTarget addStatus(ViewGroup items, int title, CmdCode question, Object data)
	{
		View row = LayoutInflater.from(items.getContext()).inflate(R.layout.menu_item_status_no_divider, items, false);
		items.addView(row);
		TitleTarget item = new TitleTarget();
		item.bindView(row);
		item.setIconRes(0);
		item.setTitleRes(title);
		item.setDetailText(question == null ? null : describe(CommandDispatcher.sendCommand(ModuleAddress.ANTITHEFT_UI, question, data).getResult()));
		item.setOnFragmentClickLissener(this);
		return item;
	}

	private static String describe(Object answer)
	{
		if (answer instanceof FeatureStatus)
		{
			FeatureStatus status = (FeatureStatus) answer;
			return AppResources.getString2(status.isIgnored() ? R.string.gui_status_off : status.isInDesiredState() ? R.string.gui_status_ok : R.string.gui_status_attention);
		}
		if (answer instanceof Boolean)
		{
			return AppResources.getString2((Boolean) answer ? R.string.antitheft_page_on : R.string.gui_status_off);
		}
		return answer == null ? null : String.valueOf(answer);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (clickedId == R.id.antitheft_remote_lock_info)
		{
			IntentLauncher.startDialog(RemoteLockInfoDialog.class);
		}
		super.onItemClicked(clickedId);
	}
}
