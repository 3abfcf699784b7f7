package unnamed;

/**
 * Receives commands routed by CommandDispatcher2, along with the sending session.
 */
public abstract interface CommandHandler
{
  public abstract void handleCommand(ModuleSession paramModuleSession, CommandRequest paramCommandRequest);
}
