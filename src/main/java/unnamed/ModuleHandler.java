/*
 * Command handler that also reports the address the dispatcher registers it under.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public abstract interface ModuleHandler extends CommandHandler
{
  public abstract ModuleAddress getAddress();
}
