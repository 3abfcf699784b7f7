/*
 * Keeps status entry 15 of ProtectionStatusModule in step with the PERMANENT_APP_ICON_ENABLED
 * setting. Changes to the enabled or refresh setting, a license change and the enable command all
 * end in notifyListeners. That method adds the status while the setting is true and removes it
 * otherwise.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import unnamed.LicenseManager.LicenseType;

public class PermanentAppIconModule extends BaseModule implements SettingChangeListener {

  public PermanentAppIconModule() {
    SettingsAccessor.registerListener(SettingKey.PERMANENT_APP_ICON_ENABLED, this);
    SettingsAccessor.registerListener(SettingKey.PERMANENT_APP_ICON_REFRESH, this);
  }

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.PERMANENT_APP_ICON;
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case PERMANENT_APP_ICON_IS_ENABLED:
        request.setResult(SettingsAccessor.getSetting(SettingKey.PERMANENT_APP_ICON_ENABLED));
        break;
      case PERMANENT_APP_ICON_ENABLE:
        SettingsAccessor.setSetting(SettingKey.PERMANENT_APP_ICON_ENABLED, (Boolean) request.getData());
        notifyListeners();
        break;
    }
    super.handleCommand(channel, request);
  }

  @Override protected void onLicenseChanged(LicenseType newLicenseType) {
    super.onLicenseChanged(newLicenseType);
    notifyListeners();
  }

  private void notifyListeners() {
    if (SettingsAccessor.getSetting(SettingKey.PERMANENT_APP_ICON_ENABLED)) {
      ServiceLocator2.get(ProtectionStatusModule.class).addStatus(15);
    } else {
      ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(15);
    }
  }

  @Override public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
    // A refresh removes the status first, so notifyListeners adds it again as a new entry while
    // the icon is enabled. For the enabled key only notifyListeners runs.
    if (key == SettingKey.PERMANENT_APP_ICON_REFRESH) {
      ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(15);
    }
    notifyListeners();
  }
}
