package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module the anti-theft pages ask: it answers the current SIM's IMSI, the number of trusted SIMs
 * and friends and whether SMS commands are on, and hands the configuration audit requests to the
 * audit handler. Its status asks for attention while a feature the user enabled is not in its
 * desired state.
 */
public class AntitheftUiModule extends BaseModule implements AntitheftAuditHandler.ConfigurationChangeListener, SettingChangeListener {

	private final AntitheftAuditHandler audit = new AntitheftAuditHandler(this);

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ANTITHEFT_UI;
	}

	@Override
	protected void onInit() {
		super.onInit();
		audit.bindFeatureSettings(this);
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage message) {
		switch (message.getCode()) {
			case ANTITHEFT_GET_CURRENT_SIM_IMSI:
				message.setResult(SimInfo.getSubscriberId());
				break;

			case ANTITHEFT_GET_STATUS_TRUSTED_SIM:
				message.setResult(Integer.valueOf(SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).size()));
				break;

			case ANTITHEFT_GET_STATUS_TRUSTED_FRIENDS:
				message.setResult(Integer.valueOf(SettingsAccessor.getSettingList(SettingKey.TRUSTED_FRIENDS).size()));
				break;

			case ANTITHEFT_GET_STATUS_SMS_COMMANDS:
				message.setResult(SettingsAccessor.getSetting(SettingKey.SMS_COMMANDS_ENABLED));
				break;

			default:
				audit.handleCommand(channel, message);
				break;
		}
		super.handleCommand(channel, message);
	}

	@Override
	protected ModuleState getStatus() {
		return audit.hasUnactivatedFeatures() ? ModuleState.ATTENTION_REQUIRED : super.getStatus();
	}

	@Override
	public void onConfigurationChanged() {
		refreshStatus();
	}

	@Override
	public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
		onConfigurationChanged();
	}
}
