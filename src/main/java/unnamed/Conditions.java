package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class Conditions {

	public static Condition not(final Condition condition) {
		return new Condition() {
			@Override
			public boolean isMet() {
				return !condition.isMet();
			}
		};
	}

	public static Condition hasSetting(final SettingKey<Boolean> key) {
		return new Condition() {
			@Override
			public boolean isMet() {
				return Boolean.TRUE.equals(SettingsAccessor.getSetting(key));
			}
		};
	}

	/**
	 * Holds when the module replies to the command with the expected value.
	 */
	public static Condition commandResult(final ModuleAddress address, final CmdCode code, final Object expected) {
		return new Condition() {
			@Override
			public boolean isMet() {
				CommandMessage reply = CommandDispatcher.sendCommand(address, code);
				return reply != null && expected.equals(reply.getResult());
			}
		};
	}

	/**
	 * Holds when trial activation is allowed and the trial module is in its default state.
	 */
	public static Condition trialAvailable() {
		return new Condition() {
			@Override
			public boolean isMet() {
				return ProductInfoProvider.getProductInfo().trialActivationAllowed
						&& commandResult(ModuleAddress.TRIAL_ACTIVATION, CmdCode.COMMON_GET_MODULE_STATUS,
								ModuleState.DEFAULT).isMet();
			}
		};
	}

	/**
	 * The licence agreement counts as accepted once the start-up wizard has been completed.
	 */
	public static Condition eulaAccepted() {
		return hasSetting(SettingKey.STARTUP_WIZARD_COMPLETED);
	}
}
