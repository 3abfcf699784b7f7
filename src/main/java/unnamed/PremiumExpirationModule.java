/*
 * Decides whether the premium-expired notice and status entry 16 are shown, and pushes the product
 * price to the UI channel. onLicenseChanged makes that decision and is reached from license
 * changes, periodic refresh broadcasts and changes to USER_DOES_NOT_WANT_PREMIUM. The UI channel
 * is stored when UI_CHANNEL_INIT arrives; price replies before then are dropped.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import unnamed.LicenseManager.LicenseType;
import unnamed.ActivationEvent.ActivationResponse;

public class PremiumExpirationModule extends BaseModule implements SettingChangeListener {
  private ModuleChannel uiChannel;

  public PremiumExpirationModule() {
    SettingsAccessor.registerListener(SettingKey.PREMIUM_EXPIRATION_MONITORING_ENABLED, this);
    SettingsAccessor.registerListener(SettingKey.USER_DOES_NOT_WANT_PREMIUM, this);
    SettingsAccessor.registerListener(SettingKey.PRODUCT_PRICE, this);
  }

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.PREMIUM_EXPIRATION_MONITORING;
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case UI_CHANNEL_INIT:
        uiChannel = channel;
        // Asks every module to refresh the price, then replies at once with the stored price if it
        // is non-empty. A later PRODUCT_PRICE change replies again through onSettingChanged.
        CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_UPDATE_PRODUCT_PRICE);
        notifyListeners();
        break;
      case LICENSE_ACTIVATION_FINISHED_BROADCAST:
        ActivationResponse response = (ActivationResponse) request.getData();
        // Only activations reported by a module other than ACTIVATION are handled. A successful
        // PREMIUM activation clears the opt-out flag, and the listener registered for that key
        // re-runs onLicenseChanged.
        if (response.getAddress() != ModuleAddress.ACTIVATION) {
          if ((response.getResult().getCode() == 0) && (response.getLicenseType() == LicenseType.PREMIUM)) {
            SettingsAccessor.setSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM, false);
            // also reset setting to allow displaying the notification again
            // if customer does not upgrade again
            SettingsAccessor.setSetting(SettingKey.PREMIUM_EXPIRED_NOTIFICATION_SHOWN, false);

          }
        }
        break;
      case USER_DOES_NOT_WANT_PREMIUM:
        SettingsAccessor.setSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM, true);
        break;
      case BROADCAST_PERIODIC_REFRESH:
        onLicenseChanged(LicenseStatus.getLicenseType());
        break;
    }
    super.handleCommand(channel, request);
  }

  @Override protected void onLicenseChanged(LicenseType newLicenseType) {
    super.onLicenseChanged(newLicenseType);
    /*
     * Premium expiration notification is shown when current license is FREE and the premium license is expired.
     */
    if ((newLicenseType == LicenseType.FREE) // If current license is FREE and
        && LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM).isExpired()
        && !SettingsAccessor.getSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM)) {
      // With monitoring enabled, the show command is sent on every call, while status 16 is added
      // only while PREMIUM_EXPIRED_NOTIFICATION_SHOWN is false. The return skips the hide step
      // below.
      if (SettingsAccessor.getSetting(SettingKey.PREMIUM_EXPIRATION_MONITORING_ENABLED)) {
        CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.PREMIUM_LICENSE_EXPIRED_SHOW);
        if(!SettingsAccessor.getSetting(SettingKey.PREMIUM_EXPIRED_NOTIFICATION_SHOWN)) {
          ServiceLocator2.get(ProtectionStatusModule.class).addStatus(16);
        }
        return;
      }
    }

    // Any other case, such as a PREMIUM license or monitoring disabled, hides the notice and
    // removes status 16.
    CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.PREMIUM_LICENSE_EXPIRED_HIDE);
    ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(16);
  }

  @Override public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
    if (SettingKey.USER_DOES_NOT_WANT_PREMIUM == key) {
      onLicenseChanged(LicenseStatus.getLicenseType());
    } else if (SettingKey.PREMIUM_EXPIRATION_MONITORING_ENABLED == key) {
      // Toggling monitoring sets the opt-out flag to true on a FREE license and to false
      // otherwise. That write in turn triggers the USER_DOES_NOT_WANT_PREMIUM branch above.
      SettingsAccessor.setSetting(SettingKey.USER_DOES_NOT_WANT_PREMIUM, LicenseStatus.getLicenseType() == LicenseType.FREE);
    } else if (SettingKey.PRODUCT_PRICE == key) {
      notifyListeners();
    }
  }

  private void notifyListeners() {
    final String price = SettingsAccessor.getSetting(SettingKey.PRODUCT_PRICE);
    if (!TextUtils2.isEmpty(price)) {
      sendReply(ReplyCmdCode.UPDATE_PRODUCT_PRICE, price);
    }
  }

  private void sendReply(ReplyCmdCode code, Object data) {
    if (uiChannel != null) {
      uiChannel.onReply(new ReplyMessage(code, data));
    }
  }
}
