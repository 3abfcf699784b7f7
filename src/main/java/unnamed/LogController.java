package unnamed;

import com.quanorix.ems2.common.CmdCode;

import java.util.LinkedList;

/**
 * Each operation is queued to a LogHandler as a CommandMessage. Results arrive later through the
 * callback, which may be null.
 */
public abstract class LogController
{
  private LogHandler worker = null;

  public LogController()
  {
    // createStorage runs here, before subclass field initializers.
    this.worker = new LogHandler(createStorage());
    this.worker.setListener(new LogReplyHandler(this));
  }

  public void add(LogEntry paramLogEntry, Callback paramCallback)
  {
    dispatch(CmdCode.LOG_ADD, paramLogEntry, paramCallback);
  }

  public void delete(LinkedList<LogEntry> paramLinkedList, Callback paramCallback)
  {
    dispatch(CmdCode.LOG_DELETE, paramLinkedList, paramCallback);
  }

  public void deleteAll(Callback paramCallback)
  {
    dispatch(CmdCode.LOG_DELETE_ALL, null, paramCallback);
  }

  /**
   * Unlike the other operations, this reads from the handler directly instead of queuing a
   * command.
   */
  public LinkedList<LogEntry> getItems()
  {
    return this.worker.getAllLogs();
  }

  public void getAll(Callback paramCallback)
  {
    dispatch(CmdCode.LOG_GET_ALL, null, paramCallback);
  }

  public void getCount(Callback paramCallback)
  {
    dispatch(CmdCode.LOG_GET_COUNT, null, paramCallback);
  }

  private void dispatch(CmdCode paramCmdCode, Object paramObject, Callback paramCallback)
  {
    MessageSender.sendMessageWithData(this.worker, new CommandMessage(paramCmdCode, paramObject, paramCallback));
  }

  protected abstract LogStorage createStorage();

  public static abstract interface Callback
  {
    public abstract void onResult(CmdCode paramCmdCode, Object paramObject);
  }
}
