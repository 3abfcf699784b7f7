/*
 * Creates the call-log and block-log controllers on first request and returns the same instance on
 * later calls, so no LogHandler is built until a controller is asked for.
 */
package unnamed;

public class LogProvider
{
  private CallLogController callLogController;
  private BlockLogController blockLogController;

  public CallLogController getCallLogController()
  {
    if (this.callLogController == null)
      this.callLogController = new CallLogController();
    return this.callLogController;
  }

  public BlockLogController getBlockLogController()
  {
    if (this.blockLogController == null)
      this.blockLogController = new BlockLogController();
    return this.blockLogController;
  }
}
