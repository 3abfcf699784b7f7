/*
 * Supplies the log controller with the shared CallLogStorage instance, fetched on first request.
 */
package unnamed;

public class CallLogController extends LogController
{
  CallLogStorage storage;

  @Override
  protected LogStorage createStorage()
  {
    // This runs from the LogController constructor; the field has no initializer, so the value set
    // here is kept.
    if (this.storage == null)
      this.storage = CallLogStorage.getInstance();
    return this.storage;
  }
}
