/*
 * Fronts the web browsing history. It remembers the UI channel and turns each history command into
 * a HistoryRequest2 for one lazily created request handler over the web history table.
 * WebHistoryCallback returns query results to that channel asynchronously. Adding an item also
 * bumps a persisted counter chosen by the item's type and detail.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import unnamed.HistoryRequest2.HistoryCommand;

public class WebHistoryController extends SettingModule {

    private HistoryRequestHandler historyService = null;
    /**
     * Package-private so that WebHistoryCallback can read it; it is null while no UI is attached.
     */
    ModuleChannel channel;

    public WebHistoryController() {
        this.setEnabledSetting(SettingKey.WEB_HISTORY_ENABLED);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.WEB_HISTORY;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage request) {
        // Base class handling runs before this module's own switch.
        super.handleCommand(channel, request);
        switch (request.getCode()) {
            case UI_CHANNEL_INIT:
                this.channel = channel;
                break;
            case UI_CHANNEL_CLOSE:
                this.channel = null;
                break;
            case WEB_HISTORY_ADD_HISTORY:
                WebHistoryItem item = (WebHistoryItem) request.getData();
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.ADD_HISTORY, item));

                // Antiphishing items always bump ANTIPHISHING_HISTORY_COUNT. Other items bump
                // WEB_FILTERING_HISTORY_COUNT only if their detail is non-empty. A null item
                // throws here, after its add request has already been sent.
                if (item.getType() == WebHistoryItem.Type.ANTIPHISHING) {
                    SettingsAccessor.setSetting(SettingKey.ANTIPHISHING_HISTORY_COUNT,
                            SettingsAccessor.getSetting(SettingKey.ANTIPHISHING_HISTORY_COUNT) + 1);
                } else if (!TextUtils2.isEmpty(item.getDetail())) {
                    SettingsAccessor.setSetting(SettingKey.WEB_FILTERING_HISTORY_COUNT,
                            SettingsAccessor.getSetting(SettingKey.WEB_FILTERING_HISTORY_COUNT) + 1);
                }

                break;
            case WEB_HISTORY_UPDATE_HISTORY_ITEM:
                WebHistoryItem updatedItem = (WebHistoryItem) request.getData();
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.UPDATE_HISTORY_ITEM, updatedItem));
                break;
            case WEB_HISTORY_GET_WEB_ALL_HISTORY:
                // Query commands carry no payload; the results come back through
                // WebHistoryCallback.
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.GET_ALL_HISTORY, null));
                break;
            case WEB_HISTORY_GET_WEB_BLOCKED_HISTORY:
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.GET_BLOCKED_HISTORY, null));
                break;
            case WEB_HISTORY_GET_ANTIPHISHING_HISTORY:
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.GET_ANTIPHISHING_HISTORY, null));
                break;
            case WEB_HISTORY_DELETE_HISTORY:
                // The deletion payload is passed on unchanged, whatever type the sender supplied.
                MessageSender.sendMessageWithData(getService(), new HistoryRequest2(HistoryCommand.DELETE_HISTORY, request.getData()));
                break;
        }
    }

    /**
     * Built on first use and reused, with the callback attached before any request is sent.
     */
    private HistoryRequestHandler getService() {
        if (historyService == null) {
            historyService = new HistoryRequestHandler(WebHistoryTable.create());
            historyService.setListener(new WebHistoryCallback(this));
        }
        return historyService;
    }
}
