/*
 * Single-method contract for receiving a command together with the channel it arrived on.
 */
package unnamed;

public abstract interface CommandHandler
{
  public abstract void handleCommand(ModuleChannel channel, CommandMessage command);
}
