package unnamed;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThreatRequest.ThreatCallback;
import unnamed.ThreatRequest.ThreatCommand;

/**
 * Manager slouzici k provadeni operaci s hrozbami.
 */
public class UnresolvedThreatsManager
{
    /**
     * All operations are queued to this one worker. Results come back through
     * ThreatCallbackHandler.
     */
    private UnresolvedThreatsRequestHandler worker = null;

    public UnresolvedThreatsManager()
    {
        // Each manager owns its own worker and listener.
        worker = new UnresolvedThreatsRequestHandler(AppContext.getContext());
        worker.setListener(new ThreatCallbackHandler(this));
    }

    /**
     * Prida a nastavi hrozby v seznamu.
     * @param threats Seznam hrozeb ke zpracovani.
     * @param callback Navratova hodnota.
     */
    public void addUnresolvedThreats(final List<Threat> threats, final ThreatCallback callback)
    {
        submitRequest(ThreatCommand.ADD_UNRESOLVED_THREATS, threats, callback);
    }

    /**
     * Odstrani a nastavi hrozby ze seznamu.
     * @param threats Seznam hrozeb ke zpracovani.
     * @param callback Navratova hodnota.
     */
    public void removeUnresolvedThreats(final List<Threat> threats, final ThreatCallback callback)
    {
        submitRequest(ThreatCommand.REMOVE_UNRESOLVED_THREATS, threats, callback);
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
        submitRequest(ThreatCommand.REMOVE_UNRESOLVED_THREATS, threats, callback);
    }

    /**
     * Vrati seznam existujicich hrozeb.
     * @param callback Navratova hodnota.
     */
    public void getUnresolvedThreats(final ThreatCallback callback)
    {
        // Reads, counts and refreshes send no data.
        submitRequest(ThreatCommand.GET_UNRESOLVED_THREATS, null, callback);
    }

    /**
     * Nalezne hrozbu.
     * @param fullPath Cesta hledane hrozby.
     * @param callback Navratova hodnota.
     */
    public void findApplicationThreat(final String fullPath, final ThreatCallback callback)
    {
        // The path is passed unchanged as the request data.
        submitRequest(ThreatCommand.FIND_APPLICATION_THREAT, fullPath, callback);
    }

    /**
     * Vrati pocet hrozeb.
     * @param callback Navratova hodnota.
     */
    public void getUnresolvedThreatsCount(final ThreatCallback callback)
    {
        submitRequest(ThreatCommand.GET_UNRESOLVED_THREATS_COUNT, null, callback);
    }

    /**
     * Aktualizuje hrozby.
     * @param callback Navratova hodnota.
     */
    public void refreshUnresolvedThreats(final ThreatCallback callback)
    {
        submitRequest(ThreatCommand.REFRESH_UNRESOLVED_THREATS, null, callback);
    }

    private void submitRequest(final ThreatCommand operation, final Object data, final ThreatCallback callback)
    {
        // Returns once the request is handed to the worker. The callback, if any, receives the
        // finished request later.
        MessageSender.sendMessageWithData(worker, new ThreatRequest(operation, data, callback));
    }
}
