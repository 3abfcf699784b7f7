package unnamed;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThreatRequest.ThreatCallback;
import unnamed.ThreatRequest.ThreatOperation;

/**
 * Manager slouzici k provadeni operaci s hrozbami.
 */
public class UnresolvedThreatsManager
{
    /**
     * All operations are queued to this one worker. Results come back through
     * ThreatCallbackHandler.
     */
    private ThreatWorker worker = null;

    public UnresolvedThreatsManager()
    {
        // Each manager owns its own worker and listener.
        worker = new ThreatWorker(AppContext.getContext());
        worker.setListener(new ThreatCallbackHandler(this));
    }

    /**
     * Prida a nastavi hrozby v seznamu.
     * @param threats Seznam hrozeb ke zpracovani.
     * @param callback Navratova hodnota.
     */
    public void addUnresolvedThreats(final List<Threat> threats, final ThreatCallback callback)
    {
        submitRequest(ThreatOperation.ADD_UNRESOLVED_THREATS, threats, callback);
    }

    /**
     * Odstrani a nastavi hrozby ze seznamu.
     * @param threats Seznam hrozeb ke zpracovani.
     * @param callback Navratova hodnota.
     */
    public void removeUnresolvedThreats(final List<Threat> threats, final ThreatCallback callback)
    {
        submitRequest(ThreatOperation.REMOVE_UNRESOLVED_THREATS, threats, callback);
    }

    /**
     * Odstrani a nastavi jednu hrozbu ze seznamu.
     * @param threat Hrozba ke zpracovani.
     * @param callback Navratova hodnota.
     */
    public void removeUnresolvedThreat(final Threat threat, final ThreatCallback callback)
    {
        // A single threat is wrapped in a new list so it runs the same removal as a batch.
        final List<Threat> threats = new ArrayList<Threat>();
        threats.add(threat);
        submitRequest(ThreatOperation.REMOVE_UNRESOLVED_THREATS, threats, callback);
    }

    /**
     * Vrati seznam existujicich hrozeb.
     * @param callback Navratova hodnota.
     */
    public void getUnresolvedThreats(final ThreatCallback callback)
    {
        // Reads, counts and refreshes send no data.
        submitRequest(ThreatOperation.GET_UNRESOLVED_THREATS, null, callback);
    }

    /**
     * Nalezne hrozbu.
     * @param fullPath Cesta hledane hrozby.
     * @param callback Navratova hodnota.
     */
    public void findApplicationThreat(final String fullPath, final ThreatCallback callback)
    {
        // The path is passed unchanged as the request data.
        submitRequest(ThreatOperation.FIND_APPLICATION_THREAT, fullPath, callback);
    }

    /**
     * Vrati pocet hrozeb.
     * @param callback Navratova hodnota.
     */
    public void getUnresolvedThreatsCount(final ThreatCallback callback)
    {
        submitRequest(ThreatOperation.GET_UNRESOLVED_THREATS_COUNT, null, callback);
    }

    /**
     * Aktualizuje hrozby.
     * @param callback Navratova hodnota.
     */
    public void refreshUnresolvedThreats(final ThreatCallback callback)
    {
        submitRequest(ThreatOperation.REFRESH_UNRESOLVED_THREATS, null, callback);
    }

    private void submitRequest(final ThreatOperation operation, final Object data, final ThreatCallback callback)
    {
        // Returns once the request is handed to the worker. The callback, if any, receives the
        // finished request later.
        Dispatcher.sendMessageTo(worker, new ThreatRequest(operation, data, callback));
    }
}
