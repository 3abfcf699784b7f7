/*
 * Routes each incoming command to registered modules by address, after checking that the current
 * license type allows the command's code. A command addressed to ALL goes to every registered
 * module in turn, and any other command goes to the one module at its address. Undeliverable or
 * unlicensed commands are only logged. The same command object is returned, so any result a module
 * set on it reaches the caller.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Hashtable;
import java.util.Iterator;

@LogLevel(level = 64)
public class CommandDispatcher2
  implements ChannelRegistry.CommandHandler
{
  /**
   * Static, so all dispatcher instances share one registry, which holds one module per address.
   */
  private static Hashtable<ModuleAddress, ModuleHandler> modules = new Hashtable();

  @Override
  public CommandMessage onCommand(ModuleChannel channel, CommandMessage command)
  {
    CmdCode code = command.getCode();
    if (LicenseStatus.isLicenseTypeValid(code.getRequiredLicense()))
    {
      Trace.begin(Trace.TraceTag.COMMAND, code);
      ModuleAddress address = command.getAddress();
      boolean delivered = false;
      if (address == ModuleAddress.ALL)
      {
        // Hashtable iteration has no fixed order, so modules receive a broadcast in no set
        // sequence.
        Iterator iterator = modules.values().iterator();
        while (iterator.hasNext())
        {
          ModuleHandler module = (ModuleHandler)iterator.next();
          module.handleCommand(channel, command);
          delivered = true;
        }
      }
      else if (modules.containsKey(address))
      {
        modules.get(address).handleCommand(channel, command);
        delivered = true;
      }
      // With an empty registry, even an ALL broadcast counts as undelivered.
      if (!delivered)
        Logger.log(8, CommandDispatcher2.class, new Object[] { "onCommandReceived() - this command can't be delivered to any module ", command });
      Trace.end(Trace.TraceTag.COMMAND, code);
    }
    else
    {
      Logger.log(4, CommandDispatcher2.class, new Object[] { "onCommandReceived() - this command ", command, " requires license type:", code.getRequiredLicense(), " current license type ", LicenseStatus.getLicenseType() });
    }
    return command;
  }

  public <T extends ModuleHandler> T registerModule(T module)
  {
    // Registering a second module at the same address replaces the first.
    modules.put(module.getAddress(), module);
    return module;
  }
}
