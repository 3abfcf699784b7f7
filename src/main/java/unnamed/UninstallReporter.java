/*
 * Handles the uninstall commands. An uninstall command runs a task that tries to drop device-admin
 * rights and then deletes the application's package file. A send command posts an XML report with
 * product type, version, license key and reason. UninstallTaskListener runs the same task once
 * that send finishes or fails. The uninstallTask field stops a second task from starting while one
 * is pending.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class UninstallReporter extends BaseModule {
  private UninstallReportTask uninstallTask;

  @Override
  public ModuleAddress getAddress() {
    return ModuleAddress.UNINSTALL_MONITOR;
  }

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage cmd) {
    switch (cmd.getCode()) {
      case UNINSTALL_APPLICATION:
        notifyListeners();
        break;
      case UNINSTALL_SEND_REQUEST:
        ServiceRequest task = new ServiceRequest();
        task.setBody(buildReport((String) cmd.getData()));
        task.setListener(new UninstallTaskListener(this));
        MessageSender.sendMessage(task);
        break;
    }
    super.handleCommand(channel, cmd);
  }

  /**
   * A task is created only when none is pending. The task clears the field at the end of execute,
   * so a later request can start a new one.
   */
  final void notifyListeners() {
    if (uninstallTask == null) {
      uninstallTask = new UninstallReportTask();
      MessageSender.sendMessage(uninstallTask);
    }
  }

  private String buildReport(String reason) {
    XmlWriter writer = new XmlWriter();
    writer.openTag("UNINSTALLREPORT");
    writer.openTagWithAttr("SECTION", "ID", "1000103");
    writer.openTag("UNINSTALLREPORTREQUEST");
    writer.writeString("Product type", String.valueOf(ProductInfoProvider.getProductInfo().getProductType(LicenseStatus.getLicenseType())));
    writer.writeString("Product version", DeviceInfo.getVersion());
    String username = LicenseStatus.getLicenseKey();
    // A null license key or reason is written as an empty string, so every element is always
    // present in the report.
    writer.writeString("Username", (username == null) ? "" : username);
    writer.writeString("Reason", (reason == null) ? "" : reason);
    writer.closeAll();
    return writer.toString();
  }

  class UninstallReportTask extends BillingCallbacks {
    private UninstallReportTask() {}
    @Override
    public void execute() {
      // Makes up to three removal attempts 200 ms apart and stops as soon as admin is no longer
      // active. The package file is deleted even if admin is still active after the third attempt.
      for (int i = 0; i < 3; i++) {
        DeviceAdminHelper2.removeAdmin();
        if (!DeviceAdminHelper2.isAdminActive2()) break;
        sleep(200L);
      }
      DeviceInfo.deleteFile(DeviceInfo.getPackageName());
      uninstallTask = null;
    }
  }
}
