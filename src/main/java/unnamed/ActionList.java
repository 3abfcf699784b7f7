/*
 * Queues child actions added by subclasses and, on execute, runs them in the order added and then
 * empties the queue, so a second execute runs only actions added since.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class ActionList
  implements Action
{
  private LinkedList<Action> children = new LinkedList();

  protected void add(Action action)
  {
    this.children.add(action);
  }

  @Override
  public void execute()
  {
    executeAll();
  }

  public void executeAll()
  {
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext())
      ((Action)iterator.next()).execute();
    this.children.clear();
  }

  protected Iterator<Action> iterator()
  {
    return this.children.iterator();
  }
}
