package unnamed;

class LogReplyHandler
  implements BillingCallbacks.BillingListener
{
  final LogController owner;

  LogReplyHandler(LogController paramLogController)
  {
    this.owner = paramLogController;
  }

  /**
   * Only message type 0 carries a CommandMessage. The result is passed back with its command, and
   * a null callback is skipped.
   */
  @Override
  public void onEvent(int paramInt, Object paramObject)
  {
    if (paramInt == 0)
    {
      CommandMessage localCommandMessage = (CommandMessage)paramObject;
      if (localCommandMessage.getCallback() != null)
        localCommandMessage.getCallback().onResult(localCommandMessage.getCommand(), localCommandMessage.getResult());
    }
  }
}
