/*
 * Turns the log worker's events into LogController callbacks. Only EVENT_HANDLED is acted on: its
 * data is taken as the finished CommandMessage, and a callback that is present receives the
 * command code and the result.
 */
package unnamed;

class LogReplyHandler
  implements BillingCallbacks.BillingListener
{
  final LogController owner;

  LogReplyHandler(LogController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onEvent(int event, Object data)
  {
    if (event == BillingCallbacks.EVENT_HANDLED)
    {
      CommandMessage command = (CommandMessage)data;
      if (command.getCallback() != null)
        command.getCallback().onResult(command.getCommand(), command.getResult());
    }
  }
}
