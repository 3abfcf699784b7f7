/*
 * Front end for one log store. Each public operation except getItems wraps a code, data and
 * callback in a CommandMessage and sends it to a LogHandler worker built around the storage a
 * subclass supplies. Handled events from the worker go to LogReplyHandler, which passes the code
 * and result to the callback. getItems reads the worker's logs directly.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;

import java.util.LinkedList;

public abstract class LogController
{
  private LogHandler worker = null;

  public LogController()
  {
    // createStorage is called from this constructor, before the subclass's own field initializers
    // and constructor body run, so implementations must not depend on them.
    this.worker = new LogHandler(createStorage());
    this.worker.setListener(new LogReplyHandler(this));
  }

  public void add(LogEntry entry, Callback callback)
  {
    dispatch(CmdCode.LOG_ADD, entry, callback);
  }

  public void delete(LinkedList<LogEntry> entries, Callback callback)
  {
    dispatch(CmdCode.LOG_DELETE, entries, callback);
  }

  public void deleteAll(Callback callback)
  {
    dispatch(CmdCode.LOG_DELETE_ALL, null, callback);
  }

  public LinkedList<LogEntry> getItems()
  {
    // Returns the worker's logs directly, with no message and no callback.
    return this.worker.getAllLogs();
  }

  public void getAll(Callback callback)
  {
    dispatch(CmdCode.LOG_GET_ALL, null, callback);
  }

  public void getCount(Callback callback)
  {
    dispatch(CmdCode.LOG_GET_COUNT, null, callback);
  }

  private void dispatch(CmdCode code, Object data, Callback callback)
  {
    MessageSender.sendMessageWithData(this.worker, new CommandMessage(code, data, callback));
  }

  protected abstract LogStorage createStorage();

  public static abstract interface Callback
  {
    public abstract void onResult(CmdCode code, Object data);
  }
}
