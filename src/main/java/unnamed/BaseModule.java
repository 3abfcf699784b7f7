/*
 * Base for modules driven by broadcast commands from a dispatcher. Init commands call overridable
 * hooks, listener commands add or remove the sending channel, and status or license broadcasts
 * recompute the module state. refreshStatus compares the freshly computed state with the last one
 * kept and, only on a change, replies MODULE_STATUS_CHANGED to each connected listener, dropping
 * disconnected listeners afterwards.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseModule
  implements ModuleHandler
{
  private ModuleState status;
  private List<ModuleChannel> listeners = new LinkedList();

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage command)
  {
    switch (command.getCode())
    {
    case BROADCAST_ALL_PIPELINE_MODULES_INIT:
      onInit();
      break;
    case BROADCAST_ASYNC_MODULES_INIT:
      Trace.begin(Trace.TraceTag.MODULE_ASYNC_INIT, getClass());
      onAsyncInit();
      Trace.end(Trace.TraceTag.MODULE_ASYNC_INIT, getClass());
      break;
    case BROADCAST_ASYNC_MODULES_INIT_FINISHED:
      onAsyncInitFinished();
      break;
    case COMMON_REGISTER_MODULE_STATUS_LISTENER:
      // A channel registered twice is held twice and hears each change twice; unregistering
      // removes one copy.
      this.listeners.add(channel);
      break;
    case COMMON_UNREGISTER_MODULE_STATUS_LISTENER:
      this.listeners.remove(channel);
      break;
    case COMMON_GET_MODULE_STATUS:
      command.setResult(getStatus());
      break;
    case BROADCAST_REFRESH_MODULE_STATUS:
    case BROADCAST_PERIODIC_REFRESH:
      Trace.begin(Trace.TraceTag.REFRESH_MODULE_STATUS, getClass());
      refreshStatus();
      Trace.end(Trace.TraceTag.REFRESH_MODULE_STATUS, getClass());
      break;
    case LICENSE_TYPE_CHANGED_BROADCAST:
      // Status is recomputed before the hook runs, so listeners hear the new state before
      // onLicenseChanged acts.
      refreshStatus();
      onLicenseChanged((LicenseManager.LicenseType)command.getData());
      break;
    default:
      break;
    }
  }

  protected void onAsyncInitFinished()
  {
  }

  protected void onLicenseChanged(LicenseManager.LicenseType licenseType)
  {
  }

  protected void refreshStatus()
  {
    ModuleState state = getStatus();
    // The field starts null, so the first refresh that yields a non-null state notifies listeners.
    if (this.status != state)
    {
      this.status = state;
      notifyListeners();
    }
  }

  private void notifyListeners()
  {
    // Disconnected listeners are gathered and removed after the loop, because removing from the
    // list while its iterator is in use would throw ConcurrentModificationException.
    LinkedList disconnected = null;
    Iterator iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      ModuleChannel listener = (ModuleChannel)iterator.next();
      if (listener.isConnected())
      {
        listener.onReply(new ReplyMessage(ReplyCmdCode.MODULE_STATUS_CHANGED, this.status));
      }
      else
      {
        if (disconnected == null)
          disconnected = new LinkedList();
        disconnected.add(listener);
      }
    }
    if (disconnected != null)
      this.listeners.removeAll(disconnected);
  }

  protected ModuleState getStatus()
  {
    // An invalid license gives DISABLED, a valid license whose type is rejected gives TURNED_OFF,
    // and otherwise MAXIMUM_PROTECTION.
    return LicenseStatus.isLicenseValid() ? (LicenseStatus.isLicenseTypeValid(getLicenseType()) ? ModuleState.MAXIMUM_PROTECTION : ModuleState.TURNED_OFF) : ModuleState.DISABLED;
  }

  protected LicenseManager.LicenseType getLicenseType()
  {
    return LicenseManager.LicenseType.UNKNOWN;
  }

  protected void onInit()
  {
  }

  protected void onAsyncInit()
  {
  }
}
