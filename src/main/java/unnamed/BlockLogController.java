/*
 * Supplies the log controller with the shared BlockLogStorage instance, fetched on first request.
 */
package unnamed;

public class BlockLogController extends LogController
{
  BlockLogStorage storage;

  @Override
  protected LogStorage createStorage()
  {
    // This runs from the LogController constructor; the field has no initializer, so the value set
    // here is kept.
    if (this.storage == null)
      this.storage = BlockLogStorage.getInstance();
    return this.storage;
  }
}
