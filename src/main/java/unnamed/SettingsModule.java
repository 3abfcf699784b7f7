/*
 * Routes settings commands to SettingsStorage and fans change events out to listeners registered
 * per key. Writes and list add/update go through the key's validator, if any, then storage, then
 * notifyListeners. Reads, isSet and access-right commands touch storage only. Import and export
 * run on a lazily created SettingsTask; its listener calls applyConfiguration for an import and
 * replies on the stored channel. During an import, batch mode queues notifications and delivers
 * them together at the end.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.Trace.TraceTag;

/**
 * Handles settings commands and notifies registered listeners about setting changes.
 */
public class SettingsModule extends BaseModule implements SettingChangeRegistrar {

  /**
   * Listeners per key, kept in registration order. addListener skips a listener already present
   * for that key, so each is called at most once per change.
   */
  private HashMap<SettingKey<?>, LinkedList<SettingChangeListener>> settingListeners =
      new HashMap<SettingKey<?>, LinkedList<SettingChangeListener>>();
  SettingsTask settingsTask;
  /**
   * Channel of the most recent import or export request; the task listener replies on it, so the
   * reply goes to whichever channel asked last.
   */
  ModuleChannel channel;
  private SettingsStorage settingsStorage = ServiceLocator2.get(SettingsStorage.class);
  /**
   * While true, notifyListeners queues key/command pairs in pendingUpdates instead of calling
   * listeners; endBatch flushes them.
   */
  private boolean batchMode;
  private List<Pair<SettingKey<?>, SettingsCommand<?>>> pendingUpdates = new LinkedList<Pair<SettingKey<?>, SettingsCommand<?>>>();

  @Override
  public void addListener(SettingKey<?> key, SettingChangeListener listener) {
    if (settingListeners.containsKey(key)) {
      LinkedList<SettingChangeListener> list = settingListeners.get(key);
      if (!list.contains(listener)) {
        list.add(listener);
      }
    } else {
      LinkedList<SettingChangeListener> list = new LinkedList<SettingChangeListener>();
      list.add(listener);
      settingListeners.put(key, list);
    }
  }

  @Override public ModuleAddress getAddress() {
    return ModuleAddress.SETTINGS;
  }

  @Override public void handleCommand(ModuleChannel channel, CommandMessage request) {
    switch (request.getCode()) {
      case BROADCAST_GET_COMPONENT:
        // Answers only when the requested component type is SettingChangeRegistrar, handing out
        // this module so others can call addListener.
        if (SettingChangeRegistrar.class.equals(request.getData())) {
          request.setResult(this);
        }
        break;
      case SETTINGS_READ:
        handleRead((SettingsCommand<?>) request);
        break;
      case SETTINGS_WRITE:
        handleWrite((SettingsCommand<?>) request);
        break;
      case SETTINGS_IS_SET:
        handleIsSet((SettingsCommand<?>) request);
        break;
      case SETTINGS_LIST_ADD:
        handleListAdd((SettingsCommand<?>) request);
        break;
      case SETTINGS_LIST_UPDATE_AT_INDEX:
        handleListUpdate((SettingsCommand<?>) request);
        break;
      case SETTINGS_LIST_REMOVE_AT_INDEX:
        handleListRemove((SettingsCommand<?>) request);
        break;
      case SETTINGS_LIST_CLEAR:
        handleListClear((SettingsCommand<?>) request);
        break;
      case SETTINGS_GET_ACCESS_RIGHT:
        handleGetAccessRight((SettingsCommand<?>) request);
        break;
      case SETTINGS_SET_ACCESS_RIGHT:
        handleSetAccessRight((SettingsCommand<?>) request);
        break;
      case SETTINGS_IMPORT_SETTINGS:
        this.channel = channel;
        // SettingsTaskListener dispatches on the task type.
        MessageSender.sendMessageWithData(getSettingsTask(), new SettingsTaskData(SettingsTask.TYPE_IMPORT, request.getData()));
        break;
      case SETTINGS_EXPORT_SETTINGS:
        this.channel = channel;
        MessageSender.sendMessageWithData(getSettingsTask(), new SettingsTaskData(SettingsTask.TYPE_EXPORT, buildExportList()));
        break;
    }
    super.handleCommand(channel, request);
  }

  /**
   * A validator result of 0 accepts the value. Any other value leaves storage and listeners
   * untouched, is logged with the key, and is returned to the caller through setAttempts. A key
   * without a validator is always written.
   */
  private void handleWrite(SettingsCommand<?> command) {
    int attempts = 0;
    Object data = command.getData();
    SettingKey<?> key = command.getSetting();
    SettingValidator validator = key.getValidator();
    if (validator != null) {
      attempts = validator.validate(data);
    }
    if (attempts == 0) {
      settingsStorage.write(key, command.getData());
      notifyListeners(key, command);
    } else {
      Logger.log(16, SettingsModule.class, new Object[]{"${195}", key.getName(), "${196}", attempts});
    }
    command.setAttempts(attempts);
  }

  private void handleRead(SettingsCommand<?> command) {
    SettingKey<?> key = command.getSetting();
    // A ListSettingsCommand reads the whole list; any other command reads a single value.
    if (command instanceof ListSettingsCommand<?>) {
      command.setResult(settingsStorage.getSettingList(key));
    } else {
      command.setResult(settingsStorage.read(key));
    }
  }

  private void handleIsSet(SettingsCommand<?> command) {
    SettingKey<?> key = command.getSetting();
    command.setResult(settingsStorage.isSet(key));
  }

  /**
   * Uses the same accept rule as handleWrite: the item is added and listeners told only when
   * validation returns 0. Rejections are not logged here.
   */
  private void handleListAdd(SettingsCommand<?> command) {
    int attempts = 0;
    SettingKey<?> key = command.getSetting();
    SettingValidator validator = key.getValidator();
    if (validator != null) {
      attempts = validator.validate(command.getData());
    }
    if (attempts == 0) {
      //noinspection unchecked
      SettingListItem item = (SettingListItem) command.getData();
      settingsStorage.addItem(key, item);
      notifyListeners(key, command);
    }
    command.setAttempts(attempts);
  }

  /**
   * Delivers queued notifications in arrival order and empties the queue. A key queued several
   * times notifies its listeners once per queued change.
   */
  private void notifyListeners() {
    for (Pair<SettingKey<?>, SettingsCommand<?>> pendingUpdate : pendingUpdates) {
      notifyListeners(pendingUpdate.first, pendingUpdate.second);
    }
    pendingUpdates.clear();
  }

  private void beginBatch() {
    batchMode = true;
  }

  private void endBatch() {
    batchMode = false;
    notifyListeners();
  }

  private void handleListUpdate(SettingsCommand<?> command) {
    int attempts = 0;
    SettingKey<?> key = command.getSetting();
    SettingValidator validator = key.getValidator();
    if (validator != null) {
      attempts = validator.validate(command.getData());
    }
    if (attempts == 0) {
      //noinspection unchecked
      SettingListItem item = (SettingListItem) command.getData();
      settingsStorage.updateItem(key, item);
      notifyListeners(key, command);
    }
    command.setAttempts(attempts);
  }

  /**
   * Keys with no listeners are dropped at once, even in batch mode, so nothing is queued for them.
   */
  public void notifyListeners(SettingKey<?> key, SettingsCommand<?> cmd) {
    if (settingListeners.containsKey(key)) {
      if (batchMode) {
        pendingUpdates.add(new Pair<SettingKey<?>, SettingsCommand<?>>(key, cmd));
      } else {
        for (SettingChangeListener listener : settingListeners.get(key)) {
          listener.onSettingChanged(key, cmd);
        }
      }
    }
  }

  /**
   * Removal and clear skip validation; removal takes its index from the item carried by the
   * command.
   */
  private void handleListRemove(SettingsCommand<?> command) {
    SettingKey<?> key = command.getSetting();
    SettingListItem item = (SettingListItem) command.getData();
    settingsStorage.removeItem(key, item.getIndex());
    notifyListeners(key, command);
  }

  private void handleListClear(SettingsCommand<?> command) {
    SettingKey<?> key = command.getSetting();
    settingsStorage.clearList(key);
    notifyListeners(key, command);
  }

  private void handleSetAccessRight(SettingsCommand<?> command) {
    settingsStorage.setAccessRight(command.getSetting(), (AccessLevel) command.getData());
  }

  private void handleGetAccessRight(SettingsCommand<?> command) {
    command.setResult(settingsStorage.getAccessRight(command.getSetting()));
  }

  /**
   * Applies an imported key/value map. Each item of a list-typed key goes through handleListAdd,
   * and any other key goes through applySetting, so every value passes the same validation as a
   * normal write. During the loop storage batch mode is off and module batch mode is on; both then
   * flip back.
   */
  void applyConfiguration(SettingsTaskData taskData) {
    Trace.begin(TraceTag.CORE, "Apply configuration settings");
    @SuppressWarnings("unchecked")
    Map<SettingKey<?>, Object> settings = (Map<SettingKey<?>, Object>) taskData.getData();
    if (settings != null) {
      settingsStorage.setBatchMode(false);
      beginBatch();
      for (Map.Entry<SettingKey<?>, Object> entry : settings.entrySet()) {
        try {
          @SuppressWarnings("unchecked")
          SettingKey<? extends Object> key = (SettingKey<? extends Object>) entry.getKey();
          if (SettingListItem.class.isAssignableFrom(key.getType())) {
            @SuppressWarnings("unchecked") List<SettingListItem> settingList = (List<SettingListItem>) entry.getValue();
            for (SettingListItem settingListItem : settingList) {
              @SuppressWarnings("unchecked") SettingKey<SettingListItem> typedKey = (SettingKey<SettingListItem>) key;
              handleListAdd(ListSettingsCommand.addItem(typedKey, settingListItem));
            }
          } else {
            applySetting(key, entry.getValue());
          }
        } catch (Exception e) {
          // settings that cannot be applied are skipped
        }
      }

      // Restore batch mode back
      settingsStorage.setBatchMode(true);
      // Listeners see the imported changes only here, after every entry has been stored.
      endBatch();
    }
    Trace.end(TraceTag.CORE, "Apply configuration settings");
  }

  private <T> void applySetting(SettingKey<T> key, Object data) {
    // The value's class must equal the key's type exactly; a null value or a subclass instance is
    // skipped without error. For example, an Integer value for a Long key is ignored.
    if (data != null && key.getType() == data.getClass()) {
      handleWrite(SettingsCommand.writeSetting(key, (T) data));
    }
  }

  /**
   * Each list becomes NAME_MAX holding its size plus one XML entry per item. A three-item list
   * yields NAME_MAX=3, NAME_0, NAME_1 and NAME_2. Empty lists are left out, and a plain setting is
   * exported only when both its current and default values are non-null.
   */
  private List<ConfigEntry> buildExportList() {
    List<SettingKey<?>> configSettings = SettingsAccessor.getAllConfigSettings2();
    List<ConfigEntry> result = new LinkedList<ConfigEntry>();
    for (SettingKey<?> key : configSettings) {
      if (SettingListItem.class.isAssignableFrom(key.getType())) {
        @SuppressWarnings("unchecked") LinkedList<SettingListItem> l = SettingsAccessor
            .getSettingList((SettingKey<SettingListItem>) key);
        if (l.size() > 0) {
          result.add(new ConfigEntry(key.getName() + "_MAX", l.size(), Integer.class));
          for (int i = 0; i < l.size(); i++) {
            @SuppressWarnings("unchecked") SettingKey<SettingListItem> typedKey = (SettingKey<SettingListItem>) key;
            result.add(new ConfigEntry(key.getName() + "_" + i, XmlSerializer.toXml(typedKey.getType(), l.get(i)), String.class));
          }
        }
      } else {
        if (SettingsAccessor.getSetting(key) != null &&
            key.getDefaultValue() != null
            ) {
          result.add(new ConfigEntry(key, SettingsAccessor.getSetting(key)));
        }
      }
    }
    //Add license key and name to configuration:
    result.add(new ConfigEntry(SettingKey.LICENSE_KEY, LicenseStatus.getLicenseKey()));
    result.add(new ConfigEntry(SettingKey.LICENSE_NAME, LicenseStatus.getLicenseName()));
    return result;
  }

  /**
   * Created on first use and reused. The task listener clears settingsTask after each handled or
   * failed run, so the next request builds a fresh task.
   */
  private SettingsTask getSettingsTask() {
    if (settingsTask == null) {
      settingsTask = new SettingsTask();
      settingsTask.setListener(new SettingsTaskListener(this));
    }
    return settingsTask;
  }
}
