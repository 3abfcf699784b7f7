package unnamed;

/**
 * Active only while enabled and not paused. Both flags mirror optional boolean settings, and
 * changes to either call updateActive.
 */
public abstract class SettingModule extends BaseModule
  implements SettingChangeListener
{
  private boolean enabled;
  private boolean paused;
  private boolean active;
  private SettingKey<Boolean> enabledSetting;
  private SettingKey<Boolean> pausedSetting;

  @Override
  public void handleCommand(ModuleChannel paramModuleSession, CommandMessage paramCommandRequest)
  {
    switch (paramCommandRequest.getCode())
    {
    case COMMON_MODULE_SET_ACTIVE:
      SettingsAccessor.setSetting(this.enabledSetting, (Boolean)paramCommandRequest.getData());
      break;
    default:
      break;
    }
    super.handleCommand(paramModuleSession, paramCommandRequest);
  }

  /**
   * onActivate and onDeactivate run only on a real transition. Status is refreshed every time, so
   * a pause that keeps activity unchanged still reaches listeners.
   */
  protected void updateActive()
  {
    boolean bool = shouldBeActive();
    if ((bool) && (!this.active))
    {
      this.active = true;
      onActivate();
    }
    else if ((!bool) && (this.active))
    {
      this.active = false;
      onDeactivate();
    }
    refreshStatus();
  }

  protected boolean shouldBeActive()
  {
    return (this.enabled) && (!this.paused);
  }

  /**
   * A request to pause is stored only while enabled, but un-pausing is always stored. Does nothing
   * without a paused setting.
   */
  protected void savePaused(Boolean paramBoolean)
  {
    if (this.pausedSetting != null)
      if ((!paramBoolean.booleanValue()) || (this.enabled))
        SettingsAccessor.setSetting(this.pausedSetting, paramBoolean);
  }

  @Override
  protected void onInit()
  {
    // Subscribes before reading the current values. Only state is loaded here, and activation
    // waits for onAsyncInitFinished.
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
    super.onInit();
  }

  @Override
  protected void onAsyncInitFinished()
  {
    updateActive();
    super.onAsyncInitFinished();
  }

  private void setPaused(boolean paramBoolean)
  {
    if ((!this.enabled) && (paramBoolean))
      Logger.log(8, "Can't pause module if turned off");
    this.paused = paramBoolean;
  }

  protected void setEnabled(boolean paramBoolean)
  {
    this.enabled = paramBoolean;
    // Disabling also clears the stored pause, so re-enabling does not come back paused.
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
    ModuleState localModuleState1 = super.getStatus();
    // A module that is inactive but licensed reports TURNED_OFF. Enabled plus paused always
    // reports FORCED_PAUSE, overriding even DISABLED.
    ModuleState localModuleState2 = (localModuleState1 == ModuleState.DISABLED) || (localModuleState1 == ModuleState.FORCED_PAUSE) || (this.active) ? localModuleState1 : ModuleState.TURNED_OFF;
    localModuleState2 = (this.enabled) && (this.paused) ? ModuleState.FORCED_PAUSE : localModuleState2;
    return localModuleState2;
  }

  protected void setEnabledSetting(SettingKey<Boolean> paramSettingKey)
  {
    this.enabledSetting = paramSettingKey;
  }

  protected void setPausedSetting(SettingKey<Boolean> paramSettingKey)
  {
    this.pausedSetting = paramSettingKey;
  }

  protected void updateBlockingState(boolean paramBoolean)
  {
    // Pauses whenever no password is set. The status flag is set only on request but always
    // cleared once a password exists.
    boolean bool = !PasswordSettings.hasPassword();
    savePaused(Boolean.valueOf(bool));
    if (bool)
    {
      if (paramBoolean)
        ServiceLocator2.get(ProtectionStatusModule.class).addStatus(13);
    }
    else
      ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(13);
  }

  @Override
  public void onSettingChanged(SettingKey<?> paramSettingKey, SettingsCommand<?> paramSettingsCommand)
  {
    // Each branch compares against the cached flag, so notifications that leave a value unchanged
    // do nothing.
    if (paramSettingKey.equals(this.enabledSetting))
    {
      boolean bool = SettingsAccessor.getSetting(this.enabledSetting).booleanValue();
      if (this.enabled != bool)
      {
        setEnabled(bool);
        updateActive();
      }
    }
    if (paramSettingKey.equals(this.pausedSetting))
    {
      boolean bool = SettingsAccessor.getSetting(this.pausedSetting).booleanValue();
      if (this.paused != bool)
      {
        setPaused(bool);
        updateActive();
      }
    }
  }
}
