/*
 * Completes threat requests. On EVENT_HANDLED the object is treated as a ThreatRequest, and its
 * callback, if it has one, receives the same request.
 */
package unnamed;

class ThreatCallbackHandler implements BillingCallbacks.BillingListener
{
    final UnresolvedThreatsManager owner;

    ThreatCallbackHandler(UnresolvedThreatsManager manager)
    {
        owner = manager;
    }

    public void onEvent(int eventType, Object object)
    {
        switch (eventType)
        {
        case BillingCallbacks.EVENT_HANDLED:
            final ThreatRequest request = (ThreatRequest)object;
            if (request.getCallback() != null)
            {
                request.getCallback().onResult(request);
            }
            break;
        }
    }
}
