/*
 * Pairs a fixed id and settings file with a value that stays null until setValue is called; the id
 * and the settings file can't change after construction.
 */
package unnamed;

public class RequestResult
{
  private Object value;
  private final int id;
  private final SettingsFile resultData;

  public RequestResult(int id, SettingsFile resultData)
  {
    this.id = id;
    this.resultData = resultData;
  }

  public int getId()
  {
    return this.id;
  }

  public SettingsFile getResultData()
  {
    return this.resultData;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public Object getValue()
  {
    return this.value;
  }
}
