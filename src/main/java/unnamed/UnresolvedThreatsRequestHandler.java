/*
 * Worker that serves threat requests against a threat store. Each message is cast to a
 * ThreatRequest and the store is refreshed before the command decides what is read or changed.
 * Read commands put a list, a count or a found threat into the request. Add and remove pass the
 * payload list to the store and put its return value in resultIndex. Refresh drops threats whose
 * files are gone and reports whether any were dropped.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class UnresolvedThreatsRequestHandler extends BillingCallbacks {
    AppContext threatStore;

    @Override
    protected boolean process(Object message) {
        return handleRequest((ThreatRequest) message);
    }

    public UnresolvedThreatsRequestHandler(AppContext threatStore) {
        this.threatStore = threatStore;
    }

    protected boolean handleRequest(ThreatRequest request) {
        boolean handled = false;
        Threat threat;
        // Runs before every command, including unknown ones, which return false.
        this.threatStore.refresh();
        switch (request.getCommand()) {
            default:
                break;
            case GET_UNRESOLVED_THREATS:
                request.setThreats(this.threatStore.getUnresolvedThreats());
                handled = true;

                break;
            case GET_UNRESOLVED_THREATS_COUNT:
                request.setResultIndex(this.threatStore.getUnresolvedThreatsCount());
                handled = true;
                break;

            case FIND_APPLICATION_THREAT:
                // The payload is passed to findThreat as a String. When nothing is found, the
                // threat list is left as it was and the request still counts as handled.
                threat = this.threatStore.findThreat((String) request.getPayload());
                if (threat != null) {
                    request.setThreat(threat);
                }

                handled = true;
                break;

            case REFRESH_UNRESOLVED_THREATS:
                // processed is true only when at least one threat was removed, and the count is
                // read after the removal.
                request.setProcessed(removeMissingThreats());
                request.setResultIndex(this.threatStore.getUnresolvedThreatsCount());
                handled = true;
                break;
            case ADD_UNRESOLVED_THREATS:
                request.setProcessed(true);
                request.setResultIndex(this.threatStore.addThreats((List) request.getPayload()));
                handled = true;
                break;

            case REMOVE_UNRESOLVED_THREATS:
                request.setProcessed(true);
                // The last case needs no break, because it ends the switch.
                request.setResultIndex(this.threatStore.removeThreats((List) request.getPayload()));
                handled = true;

        }

        return handled;
    }

    /**
     * Collects the missing entries first and removes them in a second loop, so no removal happens
     * while the store's list is being iterated. Example: with three threats, one of whose files
     * was deleted, that one is removed and the method returns true.
     */
    private boolean removeMissingThreats() {
        List<Threat> threats = this.threatStore.getUnresolvedThreats();
        LinkedList<Threat> missingThreats = new LinkedList<>();

        for (Threat threat : threats) {
            if (!fileExists(threat.getFilePath())) {
                missingThreats.add(threat);
            }
        }

        for (Threat threat : missingThreats) {
            this.threatStore.removeThreat(threat);
        }

        return missingThreats.size() > 0;
    }

    private static boolean fileExists(String path) {
        // Checks existence only, so a directory at the path also counts.
        return new File(path).exists();
    }
}
