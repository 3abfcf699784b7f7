/*
 * Request to the unresolved-threats handler, made of a command, a payload and a callback, plus
 * result fields that the handler fills. Counts and store return values go into resultIndex, a
 * found threat goes into the threat list, and processed is set by refresh, add and remove.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ThreatRequest {
    private boolean processed;
    private List<Threat> threats;
    /**
     * Stays -1 until a handler sets it.
     */
    private int resultIndex = -1;
    private ThreatCommand command;
    private Object payload;
    private ThreatCallback callback;

    public ThreatRequest(ThreatCommand command, Object payload, ThreatCallback callback) {
        this.command = command;
        this.payload = payload;
        this.callback = callback;
    }

    public ThreatCommand getCommand() {
        return this.command;
    }

    public Object getPayload() {
        return this.payload;
    }

    public ThreatCallback getCallback() {
        return this.callback;
    }

    public boolean isProcessed() {
        return this.processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public int getResultIndex() {
        return this.resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    public List<Threat> getThreats() {
        return this.threats;
    }

    public void setThreats(List<Threat> threats) {
        this.threats = threats;
    }

    /**
     * Replaces any earlier list with a new one that holds only this threat.
     */
    public void setThreat(Threat threat) {
        this.threats = new ArrayList();
        this.threats.add(threat);
    }

    @Override
    public String toString() {
        // Prints the command in brackets, for example [GET_UNRESOLVED_THREATS].
        return String.format("[%1$s]", new Object[]{this.command});
    }

    public static enum ThreatCommand {
        GET_UNRESOLVED_THREATS_COUNT, GET_UNRESOLVED_THREATS, FIND_APPLICATION_THREAT, REFRESH_UNRESOLVED_THREATS, ADD_UNRESOLVED_THREATS, REMOVE_UNRESOLVED_THREATS
    }

    public static abstract interface ThreatCallback {
        public abstract void onResult(ThreatRequest request);
    }
}
