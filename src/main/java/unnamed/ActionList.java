package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs queued child actions in insertion order, then empties the queue, so executing again does
 * nothing until actions are added.
 */
public abstract class ActionList
  implements Action
{
  private LinkedList<Action> children = new LinkedList();

  protected void add(Action paramAction)
  {
    this.children.add(paramAction);
  }

  @Override
  public void execute()
  {
    executeAll();
  }

  public void executeAll()
  {
    Iterator localIterator = this.children.iterator();
    while (localIterator.hasNext())
      ((Action)localIterator.next()).execute();
    this.children.clear();
  }

  protected Iterator<Action> iterator()
  {
    return this.children.iterator();
  }
}
