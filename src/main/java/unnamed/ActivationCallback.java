/*
 * Handles the end of an activation task for the module that started it. On a failed or finished
 * event it clears the module's running task and progress flag. It then installs and reports the
 * downloaded license, or passes an error code on to the module.
 */
package unnamed;

import unnamed.ActivationEvent.ActivationRequest;

class ActivationCallback implements BillingCallbacks.BillingListener
{
    final ActivationEvent manager;
    final ActivationRequest request;

    ActivationCallback(ActivationEvent module, ActivationRequest activationRequest)
    {
        manager = module;
        request = activationRequest;
    }

    @Override
    public void onEvent(int result, Object param)
    {
        switch (result)
        {
            case BillingCallbacks.EVENT_FAILED:
            case BillingCallbacks.EVENT_FINISHED:
                // The task is cleared first so that onLicenseChanged accepts a new activation
                // request again.
                manager.activationTask = null;
                manager.inProgress = false;
                // A null param means the response file is read and checked through
                // performActivation. Otherwise param must be an Integer code, which
                // reportActivationError maps to a result.
                if (param == null)
                {
                    final int errorCode = manager.performActivation(request.getLicenseType());
                    if (errorCode == 0)
                    {
                        // The activation identifier is stored only when performActivation returned
                        // 0, meaning the license was installed.
                        SettingsAccessor.setSetting(SettingKey.ACTIVATION_IDENTIFIER, ActivationUrlBuilder.getIdentifier());
                        manager.broadcastActivationResult(new ActivationResult(0, errorCode));
                    }
                    else
                    {
                        // Any nonzero code, including 21112 for an installed but already expired
                        // license, is broadcast as result 183 with that code attached.
                        manager.broadcastActivationResult(new ActivationResult(183, errorCode));
                    }
                    manager.updateState(manager.currentLicenseState(), false);
                }
                else
                {
                    int errorCode = (Integer)param;
                    manager.reportActivationError(errorCode);
                }
                break;
        }
    }
}
