/*
 * Setting module that is active only when the enabled and paused rules allow it and the GATE_KEY
 * setting is non-empty. It listens for that key and re-evaluates activity whenever the key
 * changes.
 */
package unnamed;

public abstract class KeyGatedModule extends SettingModule
{
  @Override
  protected void onInit()
  {
    super.onInit();
    SettingsAccessor.registerListener(SettingKey.GATE_KEY, this);
  }

  @Override
  protected void onAsyncInitFinished()
  {
    // The GATE_KEY branch calls updateActive directly and never reads the null command; the parent
    // then runs its own updateActive.
    onSettingChanged(SettingKey.GATE_KEY, null);
    super.onAsyncInitFinished();
  }

  @Override
  protected boolean shouldBeActive()
  {
    String gateKey = SettingsAccessor.getSetting(SettingKey.GATE_KEY);
    return (super.shouldBeActive()) && (!TextUtils2.isEmpty(gateKey));
  }

  @Override
  public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command)
  {
    // GATE_KEY changes skip the parent's enabled and paused handling.
    if (key == SettingKey.GATE_KEY)
      updateActive();
    else
      super.onSettingChanged(key, command);
  }
}
