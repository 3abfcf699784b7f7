/*
 * Runs license activation and tracks how valid the installed license is. A LICENSE_ACTIVATE
 * command starts at most one ActivationTask, which writes the server response to a temp file under
 * the root path. ActivationCallback then calls performActivation to read, check and install or
 * reject that license, and every outcome is broadcast as an ActivationResponse addressed from
 * pendingRequest. Separately, currentLicenseState derives a ValidityState from LicenseManager.
 * updateState sends each change to the activation and global status modules and keeps protection
 * status entry 5 in step.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.io.File;

import unnamed.LicenseManager.LicenseType;

public class ActivationEvent extends BaseModule
{
    /**
     * Holds the requesting module's address, the key, the license type and the extraData, which is
     * echoed back unchanged in the ActivationResponse.
     */
    public static class ActivationRequest
    {
        private ModuleAddress address;
        private String key;
        private LicenseType licenseType;
        private String extraData;

        public ActivationRequest(ModuleAddress address, String key, LicenseType licenseType)
        {
            this(address, key, licenseType, "");
        }

        public ActivationRequest(ModuleAddress address, String key, LicenseType licenseType, String extraData)
        {
            this.address = address;
            this.key = key;
            this.licenseType = licenseType;
            this.extraData = extraData;
        }

        public ModuleAddress getAddress()
        {
            return address;
        }

        public String getKey()
        {
            return key;
        }

        public LicenseType getLicenseType()
        {
            return licenseType;
        }

        public String getExtraData()
        {
            return extraData;
        }
    }

    /**
     * Payload of LICENSE_ACTIVATION_FINISHED_BROADCAST. Address, license type and extraData come
     * from the pending request so the requester can recognise its own result.
     */
    public static class ActivationResponse
    {
        private ModuleAddress address;
        private ActivationResult result;
        private LicenseType licenseType;
        private String extraData;

        public ActivationResponse(ModuleAddress address, ActivationResult result,
                LicenseType licenseType, String extraData)
        {
            this.address = address;
            this.result = result;
            this.licenseType = licenseType;
            this.extraData = extraData;
        }

        public ModuleAddress getAddress()
        {
            return address;
        }

        public ActivationResult getResult()
        {
            return result;
        }

        public LicenseType getLicenseType()
        {
            return licenseType;
        }

        public String getExtraData()
        {
            return extraData;
        }
    }

    /**
     * The task is non-null while an activation runs and is cleared by ActivationCallback;
     * onLicenseChanged uses it as the guard against starting a second one.
     */
    ActivationTask activationTask;
    boolean inProgress;
    private ActivationRequest pendingRequest;
    /**
     * Stays false until onAsyncInit. It is handed to new tasks and decides whether
     * currentLicenseState reloads the license.
     */
    private boolean started = false;
    /**
     * Null before the first updateState, so that first call always broadcasts.
     */
    private ValidityState currentState;
    /**
     * Null at start, so the first updateState broadcasts the license type unless LicenseStatus
     * also reports null.
     */
    private LicenseType lastLicenseType;

    @Override
    public ModuleAddress getAddress()
    {
        return ModuleAddress.DEXTER;
    }

    @Override
    protected void onAsyncInit()
    {
        started = true;
        // A task created before async init was given started=false and is updated here.
        if (activationTask != null)
        {
            activationTask.setStarted(true);
        }
        final ValidityState state = currentLicenseState();
        // A resync broadcast comes before the normal state when the license expires soon, or when
        // strict licensing is on and the state is anything but MISSING.
        if ((state == ValidityState.EXPIRE_SOON) || ((state != ValidityState.MISSING) && ProductInfoProvider.getProductInfo().strictLicensing))
        {
            broadcastLicenseState(ValidityState.RESYNC_NEEDED);
        }
        updateState(state, false);
        super.onAsyncInit();
    }

    @Override
    public void handleCommand(final ModuleChannel channel, final CommandMessage command)
    {
        super.handleCommand(channel, command);
        switch (command.getCode())
        {
        case BROADCAST_PERIODIC_REFRESH:
            notifyListeners();
            break;
        case LICENSE_ACTIVATE:
            handleActivateRequest(command);
            break;
        case ACTIVATION_GET_IN_PROGRESS:
            command.setResult(inProgress);
            break;
        case ACTIVATION_GET_LAST_MODULE:
            command.setResult(pendingRequest.getAddress());
            break;
        case LICENSE_REMOVE:
            final LicenseType licenseType = (LicenseType)command.getData();
            removeLicense(licenseType);
            break;
        }
    }

    private void notifyListeners()
    {
        // A periodic refresh forces a fresh broadcast of the state. The exception is when a resync
        // is required and the current state is not EXPIRE_SOON; then only RESYNC_NEEDED is sent.
        if (!LicenseStatus.isResyncRequired() || ValidityState.EXPIRE_SOON.equals(currentState))
        {
            updateState(currentLicenseState(), true);
        }
        else
        {
            broadcastLicenseState(ValidityState.RESYNC_NEEDED);
        }
    }

    private void handleActivateRequest(final CommandMessage command)
    {
        final ActivationRequest request = (ActivationRequest) command.getData();
        if (request != null)
        {
            onLicenseChanged(request);
        }
        else
        {
            // A null payload is only logged; no task starts and no result is broadcast.
            Logger.log(16, ActivationEvent.class, new Object[]{"${191}"});
        }
    }

    /**
     * Broadcasts only when the state changed, or when force is set. The license-type check below
     * runs on every call, whether or not the state changed.
     */
    void updateState(final ValidityState newState, boolean force)
    {
        if ((newState != currentState) || force)
        {
            // VALID removes protection status 5 and MISSING leaves it as it is. Any other state,
            // for example EXPIRED, calls addStatus(5, EXPIRED).
            if ((newState == ValidityState.VALID) || (newState == ValidityState.MISSING))
            {
                if (newState == ValidityState.VALID)
                {
                    ServiceLocator2.get(ProtectionStatusModule.class).removeStatus(5);
                }
            }
            else
            {
                ServiceLocator2.get(ProtectionStatusModule.class).addStatus(5, newState);
            }
            currentState = newState;
            broadcastLicenseState(currentState);
        }
        final LicenseType licenseType = LicenseStatus.getLicenseType();
        if(licenseType != lastLicenseType)
        {
            lastLicenseType = licenseType;
            CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.LICENSE_TYPE_CHANGED_BROADCAST, licenseType);
        }
    }

    private String getResponseFilePath()
    {
        // The task writes to this path, and performActivation reads, installs and deletes the same
        // file.
        return PathHelper.getRootPath() + "dexresp.tmp";
    }

    private void onLicenseChanged(ActivationRequest request)
    {
        // A request that arrives while a task is running is ignored, and pendingRequest keeps the
        // running request.
        if (activationTask == null)
        {
            this.pendingRequest = request;
            activationTask = new ActivationTask();
            activationTask.setKey(request.getKey());
            activationTask.setResponseFile(getResponseFilePath());
            activationTask.setStarted(started);
            activationTask.setListener(new ActivationCallback(this, request));
            // The flag is set before the task is sent, so ACTIVATION_GET_IN_PROGRESS reports true
            // at once.
            inProgress = true;
            MessageSender.sendMessage(activationTask);
        }
    }

    private void removeLicense(final LicenseType licenseType)
    {
        final LicenseManager activationType = ServiceLocator2.get(LicenseManager.class);
        activationType.remove(licenseType);
        // The state is recomputed after removal and is broadcast only if it changed.
        updateState(currentLicenseState(), false);
    }

    void reportActivationError(int errorCode)
    {
        // The response file is deleted first. Error 1 maps to 181, and error 2 maps to 182 and
        // also sends an offline diagnostic event. Any other code keeps result 1, and the second
        // field is always 0.
        deleteResponseFile();
        int result = 1;
        switch (errorCode)
        {
        case 1:
            result = 181;
            break;
        case 2:
            EventBus.send(new PurchaseEvent("DexterErrors", buildDiagnosticInfo(), "offline"));
            result = 182;
            break;
        }
        broadcastActivationResult(new ActivationResult(result, 0));
    }

    private String buildDiagnosticInfo()
    {
        // Falls back to PREMIUM when no request has been accepted yet.
        final LicenseType licenseType = (pendingRequest != null) ? pendingRequest.licenseType : LicenseType.PREMIUM;
        final StringBuilder sb = new StringBuilder();
        sb.append("build:").append(DeviceInfo.getVersion())
        .append(" pc:").append(ProductInfoProvider.getProductInfo().getPc(licenseType))
        .append(" dc:").append(ProductInfoProvider.getProductInfo().getDc(licenseType))
        .append(" cc:").append(ProductInfoProvider.getProductInfo().getCc(licenseType));
        return sb.toString();
    }

    void broadcastActivationResult(final ActivationResult result)
    {
        // Relies on pendingRequest having been set by onLicenseChanged.
        CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.LICENSE_ACTIVATION_FINISHED_BROADCAST,
                new ActivationResponse(pendingRequest.getAddress(), result,
                        pendingRequest.getLicenseType(), pendingRequest.getExtraData()));
    }

    private void broadcastLicenseState(ValidityState newState)
    {
        // The same state goes to both the ACTIVATION and GLOBAL_STATUS modules.
        CommandDispatcher.sendCommand(ModuleAddress.ACTIVATION, CmdCode.LICENSE_STATE_CHANGED, newState);
        CommandDispatcher.sendCommand(ModuleAddress.GLOBAL_STATUS, CmdCode.LICENSE_STATE_CHANGED, newState);
    }

    /**
     * Returns MISSING when there is no license, or when the info is neither ok nor expired. An ok
     * license gives EXPIRE_SOON or VALID, depending on isExpiringSoon.
     */
    final ValidityState currentLicenseState()
    {
        ValidityState state = ValidityState.MISSING;
        if (LicenseStatus.hasLicense())
        {
            final LicenseManager activationType = ServiceLocator2.get(LicenseManager.class);
            if (started)
            {
                activationType.reload();
            }
            final UtilityModule.LicenseInfo licenseInfo = activationType.getLicenseInfo();
            if (licenseInfo.isOk())
            {
                state = activationType.isExpiringSoon() ? ValidityState.EXPIRE_SOON : ValidityState.VALID;
            }
            else if (licenseInfo.isExpired())
            {
                state = ValidityState.EXPIRED;
            }
        }
        return state;
    }

    /**
     * Returns 0 after an install. It returns the received license's status code when the license
     * is rejected, or 21112 when an expired license was installed for a requester other than
     * ACTIVATION. The response file is deleted on every path.
     */
    final int performActivation(final LicenseType licenseType)
    {
        int result = 0;
        final LicenseManager activationType = ServiceLocator2.get(LicenseManager.class);
        final UtilityModule.LicenseInfo licenseInfo = activationType.readLicense(getResponseFilePath(), licenseType);
        // activation requested by the activation module checks
        // that the downloaded license is an upgrade
        boolean validateUpgradeSource = (pendingRequest.getAddress() == ModuleAddress.ACTIVATION);
        // A license is rejected when it is neither ok nor expired. It is also rejected when the
        // request came from ACTIVATION and isUpgradeAllowed refuses it.
        if((!licenseInfo.isOk() && !licenseInfo.isExpired())
                || (validateUpgradeSource && !isUpgradeAllowed(LicenseStatus.getLicenseInfoFor(licenseType), licenseInfo)))
        {
            result = licenseInfo.getStatus();
            // For statuses 21020 and 21106, and for 21002 under strict licensing, the installed
            // license of the same type is removed as well.
            if ((21020 == result) || (21106 == result)
                    || (ProductInfoProvider.getProductInfo().strictLicensing && 21002 == result))
            {
                activationType.remove(licenseType);
            }
            // A diagnostic event is sent for every rejection except status 21002 on a license type
            // other than FREE.
            if (result != 21002 || (licenseType == LicenseType.FREE))
            {
                EventBus.send(new PurchaseEvent("DexterErrors", buildDiagnosticInfo(), String.valueOf(result)));
            }
        }
        else
        {
            activationType.installLicense(getResponseFilePath(), licenseType);
            activationType.reload();
            // An expired license is still installed. Example: an expired license from a requester
            // other than ACTIVATION returns 21112, which ActivationCallback broadcasts as result
            // 183.
            if (licenseInfo.isExpired() && !validateUpgradeSource)
            {
                result = 21112;
            }
        }
        deleteResponseFile();
        return result;
    }

    private boolean isUpgradeAllowed(final UtilityModule.LicenseInfo currentLicense, final UtilityModule.LicenseInfo receivedLicense)
    {
        boolean result = true;

        // check if the license has is valid - if not valid everything is allowed
        if (currentLicense.isOk())
        {
            // Example: the current license is ok and expires at T1, and the received one is ok and
            // expires at T2 >= T1, so it is allowed. A received license that is not ok is refused
            // unless the current one reports isExpired.
            result = currentLicense.isExpired() || (receivedLicense.isOk() && currentLicense.getExpiryTime() <= receivedLicense.getExpiryTime());
        }

        return result;
    }

    private void deleteResponseFile()
    {
        // The boolean from File.delete is ignored, so a missing file raises no error.
        new File(getResponseFilePath()).delete();
    }
}
