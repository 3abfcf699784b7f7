/*
 * Module base for settings import and export. Export commands are relayed to the settings module
 * over a lazily opened channel, and that module's replies are dispatched to abstract hooks. An
 * import-file event stores its payload in a lazily created SettingsFile and posts a request to a
 * lazily created transfer task. That task's results and progress come back through
 * SettingsTransferListener, and forwardReply passes replies on to the UI channel captured at init.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public abstract class SettingsTransferPage extends BaseModule implements AppEventListener,
        ChannelRegistry.ReplyListener {

    private SettingsFile settingsFile;
    private ModuleChannel uiChannel;
    private SettingsTransferTask transferTask;
    private ModuleChannel settingsChannel;

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage command) {
        // The superclass handles every command first; this switch only adds side effects for three
        // codes.
        super.handleCommand(channel, command);
        switch (command.getCode()) {
        case UI_CHANNEL_INIT:
            uiChannel = channel;
            break;

        case IMPORT_EXPORT_EXPORT_SETTINGS:
            requestExport(command);
            break;

        case IMPORT_EXPORT_FINISHED:
            // Dropping the file lets the next getSettingsFile call start from a fresh, empty one.
            setSettingsFile((SettingsFile) null);
            break;

        default:
            break;
        }
    }

    protected void requestExport(CommandMessage command) {
        getChannel().sendCommand(ModuleAddress.SETTINGS, CmdCode.SETTINGS_EXPORT_SETTINGS);
    }

    protected void requestImport() {
        // Sends whatever payload the current settings file holds; getSettingsFile creates a file
        // if none exists.
        getChannel().sendCommandWithData(ModuleAddress.SETTINGS, CmdCode.SETTINGS_IMPORT_SETTINGS,
                getSettingsFile().getPayload());
    }

    private ModuleChannel getChannel() {
        if (settingsChannel == null) {
            settingsChannel = ChannelRegistry.open(SettingsTransferPage.class, this);
        }

        return settingsChannel;
    }

    @Override
    public void onReplyReceived(ReplyMessage reply) {
        switch (reply.getCode()) {
        case SETTINGS_IMPORT_RESULT:
            notifyListeners();
            break;

        case SETTINGS_EXPORT_RESULT:
            onExportResult(reply);
            break;

        default:
            break;
        }
    }

    protected abstract void notifyListeners();

    protected abstract void onExportResult(ReplyMessage reply);

    protected void setSettingsFile(SettingsFile file) {
        this.settingsFile = file;
    }

    protected SettingsFile getSettingsFile() {
        if (settingsFile == null) {
            settingsFile = new SettingsFile();
        }

        return settingsFile;
    }

    private SettingsTransferTask getSettingsTransfer() {
        if (transferTask == null) {
            transferTask = new SettingsTransferTask();
            // The listener is attached once, when the task is first created, so every later
            // request reports back to this page.
            transferTask.setListener(new SettingsTransferListener(this));
        }

        return transferTask;
    }

    protected void sendTransferRequest(RequestResult request) {
        MessageSender.sendMessageWithData(getSettingsTransfer(), request);
    }

    protected void forwardReply(ReplyMessage reply) {
        // Replies are dropped until the UI channel has been initialised.
        if (uiChannel != null) {
            uiChannel.onReply(reply);
        }
    }

    @Override
    public void onEvent(RdmEvent event) {
        switch (event.getType()) {
        case IMPORT_SETTINGS_FILE:
            getSettingsFile().setPayload(event.getPayload());
            // Wraps the settings file, now holding the new payload, in a request with code 10.
            MessageSender.sendMessageWithData(getSettingsTransfer(), new RequestResult(10, getSettingsFile()));
            break;

        default:
            break;
        }
    }

    protected abstract void onTransferResult(RequestResult result);

    protected abstract void onTransferProgress(Integer progress);
}
