/*
 * Computes this module's status from the password setup and the update state, and refreshes it
 * whenever PASSWORD or PASSWORD_WARNING_ENABLED changes.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class SettingsStatusModule extends BaseModule implements SettingChangeListener {
  public SettingsStatusModule() {
    SettingsAccessor.registerListener(SettingKey.PASSWORD_WARNING_ENABLED, this);
  }

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.SETTINGS_STATUS;
  }

  @Override protected void onInit() {
    SettingsAccessor.registerListener(SettingKey.PASSWORD, this);
    super.onInit();
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    super.handleCommand(channel, request);
  }

  /**
   * Starts at MAXIMUM_PROTECTION. Either a missing password with the warning enabled, or an
   * INSTALL or READY_FOR_DOWNLOADING update while update checks are on, lowers it to
   * ATTENTION_REQUIRED. The update status is fetched from VERSION_CHECK on every call.
   */
  @Override protected ModuleState getStatus() {
    ModuleState state = ModuleState.MAXIMUM_PROTECTION;
    if (!PasswordSettings.hasPassword()) {
      if (SettingsAccessor.getSetting(SettingKey.PASSWORD_WARNING_ENABLED)) {
        state = ModuleState.ATTENTION_REQUIRED;
      }
    }
    if (ProductInfoProvider.getProductInfo().updateCheckEnabled) {
      UpdateStatus status = (UpdateStatus) CommandDispatcher.sendCommand(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult();
      // If updates are available, set the status as attention required
      if ((status == UpdateStatus.INSTALL) || (status == UpdateStatus.READY_FOR_DOWNLOADING)) {
        state = ModuleState.ATTENTION_REQUIRED;
      }
    }
    return state;
  }

  @Override public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
    refreshStatus();
  }
}
