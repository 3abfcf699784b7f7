package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module at the SIM matching address. While SIM matching is on and available, an inserted SIM
 * whose subscriber id is not among the trusted SIMs raises UNKNOWN_SIM_IN_USE with that id.
 */
public class SimMatchingModule extends BaseModule {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ANTITHEFT_SIM_MATCHING;
	}

	@Override
	public void handleCommand(ModuleChannel channel, CommandMessage command) {
		switch (command.getCode()) {
			case ANTITHEFT_SIM_STATE_CHANGED:
				String imsi = SimInfo.getSubscriberId();
				if (SettingsAccessor.getSetting(SettingKey.SIM_MATCHING_ENABLED) && FeatureChecks.isSimMatchingAvailable()
						&& imsi.length() > 0 && !SettingsAccessor.getSettingList(SettingKey.TRUSTED_SIMS).contains(new TrustedSim(imsi, imsi))) {
					CommandDispatcher.dispatchEvent(RdmEventType.UNKNOWN_SIM_IN_USE, imsi);
				}
				break;
			default:
				break;
		}
		super.handleCommand(channel, command);
	}
}
