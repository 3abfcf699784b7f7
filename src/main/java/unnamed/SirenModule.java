/*
 * Starts the siren once a remote SMS or AT siren command has locked the device, and stops it when
 * SIREN_STATE is written as 0. The siren field holds the running task; SirenStateListener clears
 * it when the task ends, which allows a new start.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class SirenModule extends BaseModule implements SettingChangeListener, RdmCommandListener {
  SirenTask siren;

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.SIREN;
  }

  @Override protected void onInit() {
    super.onInit();
    SettingsAccessor.registerListener(SettingKey.SIREN_STATE, this);
  }

  private void notifyListeners() {
    // While a siren task is held, a new request starts no second task and sends no second
    // SIREN_STARTED.
    if (siren == null) {
      siren = new SirenTask();
      siren.setListener(new SirenStateListener(this));
      MessageSender.sendMessage(siren);
      CommandDispatcher.dispatchEvent(RdmEventType.SIREN_STARTED);
    }
  }

  private void stopSiren() {
    if (siren != null) {
      siren.stop();
    }
  }

  @Override public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> cmd) {
    if (SettingKey.SIREN_STATE.equals(key) && cmd.getData().equals(0)) {
      stopSiren();
    }
  }

  @Override public RdmResponse handleRequest(RdmCommand cmd) {
    RdmResponse reply = null;

    switch (cmd.getCode()) {
      case SMS_SIREN:
        lockDevice(4);
        break;
      case AT_SIREN:
        // Only the AT command returns a response; SMS_SIREN and other codes return null.
        reply = new RdmResponse(cmd, null);
        lockDevice(5);
        break;
    }
    return reply;
  }

  private void lockDevice(int reason) {
    boolean result = (boolean) CommandDispatcher.sendCommand(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, reason)
        .getResult();
    // The siren starts only if DEVICE_LOCK reports success.
    if (Boolean.TRUE.equals(result)) {
      notifyListeners();
    }
  }
}
