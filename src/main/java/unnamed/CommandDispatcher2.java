package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Routes commands to registered modules by address. The table is static, so all instances share
 * one set of registrations.
 */
@LogLevel(level = 64)
public class CommandDispatcher2
  implements ChannelRegistry.CommandHandler
{
  private static Hashtable<ModuleAddress, ModuleHandler> modules = new Hashtable();

  @Override
  public CommandMessage onCommand(ModuleChannel paramModuleSession, CommandMessage paramCommandRequest)
  {
    CmdCode localCmdCode = paramCommandRequest.getCode();
    // Commands whose required license type is not valid are logged and returned without reaching
    // any module.
    if (LicenseStatus.isLicenseTypeValid(localCmdCode.getRequiredLicense()))
    {
      Trace.begin(Trace.TraceTag.COMMAND, localCmdCode);
      ModuleAddress localModuleAddress = paramCommandRequest.getAddress();
      boolean bool = false;
      // ALL passes the same request to every module in Hashtable order, which is not fixed. A
      // result set by one module can be overwritten by a later one.
      if (localModuleAddress == ModuleAddress.ALL)
      {
        Iterator localIterator = modules.values().iterator();
        while (localIterator.hasNext())
        {
          ModuleHandler localModuleHandler = (ModuleHandler)localIterator.next();
          localModuleHandler.handleCommand(paramModuleSession, paramCommandRequest);
          bool = true;
        }
      }
      else if (modules.containsKey(localModuleAddress))
      {
        ((ModuleHandler)modules.get(localModuleAddress)).handleCommand(paramModuleSession, paramCommandRequest);
        bool = true;
      }
      if (!bool)
        Logger.log(8, CommandDispatcher2.class, new Object[] { "onCommandReceived() - this command can't be delivered to any module ", paramCommandRequest });
      Trace.end(Trace.TraceTag.COMMAND, localCmdCode);
    }
    else
    {
      Logger.log(4, CommandDispatcher2.class, new Object[] { "onCommandReceived() - this command ", paramCommandRequest, " requires license type:", localCmdCode.getRequiredLicense(), " current license type ", LicenseStatus.getLicenseType() });
    }
    // The request is returned in every case, and callers read any result from it.
    return paramCommandRequest;
  }

  public <T extends ModuleHandler> T registerModule(T paramT)
  {
    // A module with an address already present replaces the earlier one.
    modules.put(paramT.getAddress(), paramT);
    return paramT;
  }
}
