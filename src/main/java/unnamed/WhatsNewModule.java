/*
 * Decides whether a What's New screen should be offered and runs one-off actions tied to its
 * pages. The setting holds the last page index the user reached. A later page with a badge counts
 * as unseen. At init, when the license is not offline, the latest page is simply marked seen.
 * Otherwise unseen badged pages raise status 17, or, if the user is only behind, the skipped
 * pages' actions run at once. Displaying the screen hides the badge, runs the pending actions and
 * records the latest page.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class WhatsNewModule extends BaseModule {

  /**
   * There are three pages, so the latest index is 2, and only page 1 has a badge. A stored index
   * of 0 therefore has an unseen page; a stored 1 has none but is still behind.
   */
  private static final Page[] pages = { new Page(0, false), new Page(1, true), new Page(2, false) };

  @Override
  public void onInit() {
    // When this returns true, the latest page is recorded without running any page actions.
    if (notifyListeners()) {
      markLatestPageSeen();
    } else if (hasUnseenPage()) {
      showBadge();
    } else if (isBehindLatestPage()) {
      // Runs the actions from the stored page up to, but not including, the latest page.
      runPageActions(SettingsAccessor.getSetting(SettingKey.WHATS_NEW_LAST_PAGE).intValue(),
          getLatestPageIndex());
      markLatestPageSeen();
    }
  }

  @Override
  public ModuleAddress getAddress() {
    return ModuleAddress.WHATS_NEW;
  }

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage cmd) {
    switch (cmd.getCode()) {
      case WHATS_NEW_PAGE_DISPLAYED:
        onPageDisplayed();
        break;
      case WHATS_NEW_SHOULD_BE_DISPLAYED:
        cmd.setResult(hasUnseenPage());
        break;
    }
    super.handleCommand(channel, cmd);
  }

  private boolean notifyListeners() {
    return !LicenseStatus.isLicenseOffline();
  }

  private boolean hasUnseenPage() {
    int lastSeenPage = SettingsAccessor.getSetting(SettingKey.WHATS_NEW_LAST_PAGE).intValue();
    // Nothing is unseen once the stored index reaches the latest page, so the loop is skipped.
    if (lastSeenPage < getLatestPageIndex()) {
      // If there is badge on at least one page after last seen page,
      // then there is unread page
      for (int i = lastSeenPage + 1; i < pages.length; ++i) {
        if (pages[i].getBadge()) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isBehindLatestPage() {
    return SettingsAccessor.getSetting(SettingKey.WHATS_NEW_LAST_PAGE).intValue() < getLatestPageIndex();
  }

  private void onPageDisplayed() {
    // The badge is hidden before the actions run and the page is recorded, so status 17 is cleared
    // even if no action applies.
    hideBadge();
    runPageActions(SettingsAccessor.getSetting(SettingKey.WHATS_NEW_LAST_PAGE).intValue(),
        getLatestPageIndex());
    markLatestPageSeen();
  }

  private void markLatestPageSeen() {
    SettingsAccessor.setSetting(SettingKey.WHATS_NEW_LAST_PAGE, Integer.valueOf(getLatestPageIndex()));
  }

  private void hideBadge() {
    ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
    statusMgr.removeStatus(17);
  }

  private void showBadge() {
    ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
    statusMgr.addStatus(17);
  }

  private void runPageActions(int from, int to) {
    // from (inclusive) to (exclusive)
    for (int i = from; i < to; ++i) {
      // Page 2 has no case, so with the latest index 2 only the actions for pages 0 and 1 can ever
      // run; for example, a range of 0 to 2 runs both in order.
      switch (i) {
        case 0:
          // With ECP connected and the device admin policy not granted,
          // drop the internal device admin request and raise status 14
          boolean showDeviceProtectionWarning =
              ProductInfoProvider.getProductInfo().ecpSupported
              && ((Boolean)CommandDispatcher.sendCommand(ModuleAddress.ECP,
                      CmdCode.RDM_IS_CONNECTED).getResult()).booleanValue();
          if ((showDeviceProtectionWarning)
              && (!((Boolean)CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN,
                      CmdCode.DEVICEADMIN_HAS_GRANTED_POLICY).getResult()).booleanValue())) {
            CommandDispatcher.sendCommand(ModuleAddress.DEVICE_ADMIN,
                                 CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
            ProtectionStatusModule statusMgr = ServiceLocator2.getService(ProtectionStatusModule.class);
            statusMgr.addStatus(14);
          }
          break;
        case 1:
          // Deletes native crash temp files, passing the EmsApplication registered with
          // ServiceLocator2.
          NativeCrashCleaner.deleteTempFiles(
              ServiceLocator2.getService(EmsApplication.class));
          break;
      }
    }
  }

  private int getLatestPageIndex() {
    // Notice, pages are indexed starting with zero
    return pages.length - 1;
  }

  public static class Page {
    private final int hasBadge;
    private final boolean badge;

    public Page(int hasBadge, boolean badge) {
      this.hasBadge = hasBadge;
      this.badge = badge;
    }

    public boolean getBadge() {
      return badge;
    }
  }

}
