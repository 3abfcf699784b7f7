/*
 * Routes server commands to local handlers, sends their responses back to the sender, and fans out
 * RDM events to listeners. A handler is registered per command code. sendCommand records the
 * caller's RdmResponseCallback under the command before invoking the handler, so a response can
 * arrive as the handler's return value or through a later handleResponse call. Commands still held
 * in pendingCommands are what getUnfinishedReport counts.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

import java.util.HashMap;
import java.util.Map;

public class RdmDispatcher {

    /**
     * Holds one handler per code; the first registration wins.
     */
    private HashMap<RdmCmdCode, RdmCommandListener> handlers = new HashMap<>();
    private OneToManyMap<RdmEventType, AppEventListener> eventListeners = new OneToManyMap<>();
    /**
     * Maps each command awaiting a response to the callback that receives it.
     */
    private HashMap<RdmCommand, RdmResponseCallback> pendingCommands = new HashMap<>();

    public void registerHandler(RdmCommandListener commandListener, RdmCmdCode... codes) {
        
        for (RdmCmdCode code : codes) {
            // A second handler for an already registered code is logged and ignored, not stored in
            // place of the first.
            if (handlers.containsKey(code) == false) {
                handlers.put(code, commandListener);
            } else {
                Logger.log(16, RdmDispatcher.class, new Object[]{"${199}", code});
            }
        }
    }

    public void sendCommand(RdmResponseCallback responseCallback, RdmCommand command) {

        Trace.begin(Trace.TraceTag.RDM_COMMAND, command);

        if (handlers.containsKey(command.getCode())) {
            // Recorded before the handler runs, so a handler that answers through handleResponse
            // finds the callback, even when it answers from inside handleRequest.
            pendingCommands.put(command, responseCallback);
            RdmResponse response = handlers.get(command.getCode()).handleRequest(command);
            // A null return means the handler answers later. A non-null one is delivered at once
            // and its entry removed.
            if (response != null) {
                handleResponse(response, true);
            }
        } else {
            // With no handler, nothing is recorded and the callback is never called.
            Logger.log(16, RdmDispatcher.class, new Object[]{"${200}", command});
        }

        Trace.end(Trace.TraceTag.RDM_COMMAND, command);
    }

    public void handleResponse(RdmResponse response, boolean removeListener) {
        Trace.begin(Trace.TraceTag.RDM_RESPONSE, response);
        RdmResponseCallback listener = pendingCommands.get(response.getCommand());
        if (listener != null) {
            // With removeListener false the entry stays, so further responses to the same command
            // still reach the same callback.
            if (removeListener) {
                pendingCommands.remove(response.getCommand());
            }
            listener.onResponse(response);
        } else {
            // A response for a command that is not pending, or was already completed, is only
            // logged.
            Logger.log(16, RdmDispatcher.class, new Object[]{"${201}", response});
        }
        Trace.end(Trace.TraceTag.RDM_RESPONSE, response);
    }

    public void addEventListener(AppEventListener appEventListener, RdmEventType... types) {
        for (RdmEventType eventType : types) {
            eventListeners.put(eventType, appEventListener);
        }
    }

    public String getUnfinishedReport() {
        Map<RdmCmdCode, Integer> map = new HashMap<>();

        // Counts pending commands per code, so two pending commands with one code and one with
        // another give a line with count 2 and a line with count 1. Line order follows HashMap
        // iteration and is unspecified. With nothing pending, only the header is returned.
        for (RdmCommand command : pendingCommands.keySet()) {
            RdmCmdCode code = command.getCode();
            Integer count = map.containsKey(code) ? map.get(code) + 1 : 1;
            map.put(code, count);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("------ [UNFINISHED RDM COMMANDS] ------\n");
        
        for (RdmCmdCode code : map.keySet()) {
            sb.append("[").append(code.name()).append("] count: ").append(map.get(code)).append("\n");
        }

        return sb.toString();
    }

    public void dispatchEvent(RdmEvent event) {
        Trace.begin(Trace.TraceTag.RDM_EVENT, event);
        // Event types without listeners are skipped.
        if (eventListeners.containsKey(event.getType())) {
            for (AppEventListener eventListener: eventListeners.get(event.getType())) {
                eventListener.onEvent(event);
            }
        }
        Trace.end(Trace.TraceTag.RDM_EVENT, event);
    }
}
