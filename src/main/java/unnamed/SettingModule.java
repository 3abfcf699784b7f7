/*
 * Module whose activity follows two optional boolean settings, enabled and paused, which
 * subclasses name through setEnabledSetting and setPausedSetting before onInit. onInit registers
 * for both settings and loads their values. After async init and on each relevant setting change,
 * updateActive compares shouldBeActive with the current flag, calls onActivate or onDeactivate on
 * a transition and then refreshes the reported status. COMMON_MODULE_SET_ACTIVE writes the enabled
 * setting.
 */
package unnamed;

public abstract class SettingModule extends BaseModule
  implements SettingChangeListener
{
  private boolean enabled;
  private boolean paused;
  private boolean active;
  private SettingKey<Boolean> enabledSetting;
  private SettingKey<Boolean> pausedSetting;

  @Override
  public void handleCommand(ModuleChannel channel, CommandMessage command)
  {
    switch (command.getCode())
    {
    case COMMON_MODULE_SET_ACTIVE:
      // The setting is written first, and the command still falls through to the base class; the
      // data must be a Boolean.
      SettingsAccessor.setSetting(this.enabledSetting, (Boolean)command.getData());
      break;
    default:
      break;
    }
    super.handleCommand(channel, command);
  }

  protected void updateActive()
  {
    boolean shouldBe = shouldBeActive();
    // The hooks run only on a real transition, so repeated calls with an unchanged outcome do not
    // reactivate.
    if ((shouldBe) && (!this.active))
    {
      this.active = true;
      onActivate();
    }
    else if ((!shouldBe) && (this.active))
    {
      this.active = false;
      onDeactivate();
    }
    // Status is refreshed even without a transition, which catches license or pause changes.
    refreshStatus();
  }

  protected boolean shouldBeActive()
  {
    return (this.enabled) && (!this.paused);
  }

  protected void savePaused(Boolean paused)
  {
    // Pausing is saved only while enabled, while unpausing is always saved; nothing is saved if no
    // paused setting was named.
    if (this.pausedSetting != null)
      if ((!paused.booleanValue()) || (this.enabled))
        SettingsAccessor.setSetting(this.pausedSetting, paused);
  }

  @Override
  protected void onInit()
  {
    if (this.enabledSetting != null)
    {
      SettingsAccessor.registerListener(this.enabledSetting, this);
      setEnabled(SettingsAccessor.getSetting(this.enabledSetting).booleanValue());
    }
    if (this.pausedSetting != null)
    {
      SettingsAccessor.registerListener(this.pausedSetting, this);
      setPaused(SettingsAccessor.getSetting(this.pausedSetting).booleanValue());
    }
    // Settings are loaded before the base hook runs; nothing is activated until async init
    // finishes.
    super.onInit();
  }

  @Override
  protected void onAsyncInitFinished()
  {
    updateActive();
    super.onAsyncInitFinished();
  }

  private void setPaused(boolean paused)
  {
    // The warning is logged, but the pause is still stored.
    if ((!this.enabled) && (paused))
      Logger.log(8, "Can't pause module if turned off");
    this.paused = paused;
  }

  protected void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    // Turning off also writes paused=false to the setting, so a disabled module never keeps a
    // stored pause.
    if (!this.enabled)
      savePaused(Boolean.valueOf(false));
  }

  public boolean isActive()
  {
    return this.active;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void onActivate()
  {
  }

  public void onDeactivate()
  {
  }

  @Override
  protected ModuleState getStatus()
  {
    ModuleState baseStatus = super.getStatus();
    // Example: a base MAXIMUM_PROTECTION with active false becomes TURNED_OFF, while DISABLED
    // passes through unchanged. The next line then lets an enabled and paused module report
    // FORCED_PAUSE over any of these.
    ModuleState status = (baseStatus == ModuleState.DISABLED) || (baseStatus == ModuleState.FORCED_PAUSE) || (this.active) ? baseStatus : ModuleState.TURNED_OFF;
    status = (this.enabled) && (this.paused) ? ModuleState.FORCED_PAUSE : status;
    return status;
  }

  protected void setEnabledSetting(SettingKey<Boolean> setting)
  {
    this.enabledSetting = setting;
  }

  protected void setPausedSetting(SettingKey<Boolean> setting)
  {
    this.pausedSetting = setting;
  }

  protected void updateBlockingState(boolean reportStatus)
  {
    // Without a password the module is paused and, if requested, status 13 is added; with one it
    // is unpaused and status 13 is removed.
    boolean noPassword = !PasswordSettings.hasPassword();
    savePaused(Boolean.valueOf(noPassword));
    if (noPassword)
    {
      if (reportStatus)
        ServiceLocator2.get(ProtectionStatusModule.class).addStatus(13);
    }
    else
      ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(13);
  }

  @Override
  public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command)
  {
    // Each key is compared with the cached value, so a write that changes nothing does not call
    // updateActive.
    if (key.equals(this.enabledSetting))
    {
      boolean enabledNow = SettingsAccessor.getSetting(this.enabledSetting).booleanValue();
      if (this.enabled != enabledNow)
      {
        setEnabled(enabledNow);
        updateActive();
      }
    }
    if (key.equals(this.pausedSetting))
    {
      boolean pausedNow = SettingsAccessor.getSetting(this.pausedSetting).booleanValue();
      if (this.paused != pausedNow)
      {
        setPaused(pausedNow);
        updateActive();
      }
    }
  }
}
