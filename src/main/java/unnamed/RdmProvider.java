/*
 * Drives the device's association with the remote management server and all traffic to it.
 * Commands arriving in handleCommand start registration, association or disassociation, trigger
 * polls for actions and configuration, and resend product and audit data. Every request goes
 * through a lazily created RequestQueue, whose outcomes RdmResponseRouter turns into calls on the
 * listener objects below. Those listeners write back into associationState, configAuditDue and
 * pendingRequests and call the package-private methods here. A stored SEAT_ID, not
 * associationState, decides whether the device counts as associated.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.ecp.ECPProtocolAPI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RdmProvider extends BaseModule implements SettingChangeListener, RdmResponseCallback {

	/**
	 * Holds the outcome of the last association attempt; notifyOperationFinished reads it together
	 * with errorCode when it replies.
	 */
	private boolean associationSucceeded;
	private long errorCode;
	/**
	 * Caller that asked for operation progress, set by RDM_PROVIDER_OPERATION_PROGRESS_INIT and
	 * kept until replaced.
	 */
	private ModuleChannel responseSink;
	private RequestQueue requestQueue;
	private ReportTimer reportTimer;
	/**
	 * Last product data request queued, kept so refreshProductData sends only changed data;
	 * resetAssociation clears it.
	 */
	private ProductDataRequest productDataMessage;
	private final List<ModuleAddress> productDataProviders = new LinkedList<>();
	AssociationState associationState = AssociationState.NOT_ASSOCIATED;
	/**
	 * Stays true until the first license change, which triggers no product data refresh.
	 */
	private boolean firstCheck = true;
	/**
	 * Persistent requests whose send failed. RdmResponseRouter fills this list, and
	 * removeDuplicateRequests resends its entries after connectivity returns.
	 */
	List<RdmRequest> pendingRequests = new LinkedList<>();
    /**
     * Set whenever an audit should be sent; only RdmConfigAuditListener clears it, on success.
     */
    boolean configAuditDue = true;

	/**
	 * Each listener object is shared by every request of its kind.
	 */
	private RdmRequest.RdmRequestCallback associateListener = new RdmAssociateListener(this);

    private RdmRequest.RdmRequestCallback disassociateListener = new RdmResetListener(this);

    private RdmRequest.RdmRequestCallback registerListener = new RdmAssociatedListener(this);

    private RdmRequest.RdmRequestCallback actionListener = new RdmCommandsListener(this);

    private RdmRequest.RdmRequestCallback domainListener = new RdmConfigurationListener(this);

    private RdmRequest.RdmRequestCallback configAuditListener = new RdmConfigAuditListener(this);

	@Override
	protected void onInit() {
		// The server is configured before this module registers for address changes.
		notifyListeners();
		SettingsAccessor.registerListener(SettingKey.ECP_SERVER_ADDRESS, this);
		super.onInit();
	}

	private void notifyListeners() {
		// Without this product section the server is left unconfigured.
		XmlTreeParser.Node n = ProductInfoProvider.getProductInfo().getSection("ba250041-b817-4551-94a9-b08232eb7031");
		if (n != null) {
			String url = SettingsAccessor.getSetting(SettingKey.ECP_SERVER_ADDRESS);
			// A non-empty configured address overrides the product default. A missing port is 0,
			// which leaves the server unset.
			ECPProtocolAPI.setServer(
					TextUtils2.isEmpty(url) ? n.getValue("b8e5ab88-f975-488a-859c-f655504ac81a") : url,
					n.getLong("a5add4cc-91f5-4adb-87f5-2295442e54af", 0L).intValue(),
					n.getValue("9a8c134a-d9d1-43d0-93e2-afb8bc78b72c")
			);
		}
	}

	@Override
    protected void onAsyncInitFinished() {
        super.onAsyncInitFinished();
		// A seat id kept from an earlier run lets polling resume at once.
		if (isAssociated()) {
			checkServerMessages();
			startReportTimer();
		}
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ECP;
	}

	@Override
	public void handleCommand(ModuleChannel sink, CommandMessage message) {
		switch (message.getCode()) {
			case RDM_PROVIDER_OPERATION_PROGRESS_INIT:
				// The reply is sent right away, so a caller that arrives after an attempt has
				// settled still learns its outcome.
				responseSink = sink;
				notifyOperationFinished();
				break;

			case RDM_PROVIDER_ASSOCIATE_NEW:
				register(message);
				break;

			case RDM_PROVIDER_ASSOCIATE:
				associate((AssociateData) message.getData());
				break;

			case RDM_PROVIDER_DISASSOCIATE:
				// Set before queuing, so notifyOperationFinished stays silent until the reset
				// listener runs.
				associationState = AssociationState.DISASSOCIATING_IN_PROGRESS;
				enqueueRequest(new DisassociateRequest(disassociateListener, (AssociateData) message.getData()));
				break;

			case BROADCAST_PUSH_MESSAGE_RECEIVED:
				// A string payload is a seat packet naming one section; anything else triggers a
				// full poll.
				if (message.getData() != null && message.getData() instanceof String) {
					handleCheckServerPacket2((String) message.getData());
				} else {
					checkServerMessages();
				}
				break;

			case RDM_CHECK_SERVER_MESSAGES:
				checkServerMessages();
				break;

			case RDM_SEND_REQUEST:
				if (message.getData() instanceof RdmRequest) {
					enqueueRequest((RdmRequest) message.getData());
				}
				break;

			case RDM_IS_CONNECTED:
				// Answers from the stored seat id and ignores associationState.
				message.setResult(Boolean.valueOf(isAssociated()));
				break;

			case BROADCAST_PUSH_MESSAGING_REGISTERED:
				refreshProductData();
				break;

			case SYSTEM_BROADCAST_CONNECTIVITY_CHANGE:
				if (ConnectivityInfo.isConnected()) {
					// After reconnecting, failed persistent requests are resent before the audit.
					removeDuplicateRequests();
					refreshConfigurationAudit();
				}
				break;

            case RDM_CONFIGURATION_AUDIT_DATA_CHANGED:
                configAuditDue = true;
                refreshConfigurationAudit();
                break;

			case RDM_PRODUCT_DATA_CHANGED:
				refreshProductData();
				break;

			case RDM_REGISTER_PRODUCT_DATA_PROVIDER:
				productDataProviders.add((ModuleAddress) message.getData());
				break;
		}
		// The base class sees every command, including those handled above.
		super.handleCommand(sink, message);
	}

    private void handleCheckServerPacket2(String checkServerPacket) {
        SeatIdInfo sei = SeatIdInfo.parse2(checkServerPacket);
        if (!sei.isUnparsed()) {
            // Seat ids are compared case-insensitively, so "AB-12" in the packet matches a stored
            // "ab-12". A packet for another seat is logged and dropped.
            if (TextUtils2.toLowerUs(sei.getSeatId()).equals(TextUtils2.toLowerUs(SettingsAccessor.getSetting(SettingKey.SEAT_ID)))) {
                switch (sei.getSection()) {
                    case ACTION:
                        requestAction();
                        break;
                    case CONFIGURATION:
                        requestDomain(sei.getSettings());
                        break;
                    case DNS_SELECTIVE_CONFIGURATION:
                        CommandDispatcher.dispatchEvent(RdmEventType.ANTITHEFT_SEAT_STATE_CHANGED, sei.getSeatState());
                        break;
                }
            } else {
                Logger.log(4, RdmProvider.class, new Object[]{"handleCheckServerPacket(): mismatching packet seatId: " + sei.getSeatId()});
            }
        } else {
            Logger.log(4, RdmProvider.class, new Object[]{"handleCheckServerPacket(): invalid packet: " + checkServerPacket});
        }
    }

	void associate(AssociateData data) {
		associationState = AssociationState.ASSOCIATING_IN_PROGRESS;
		SettingsAccessor.setSetting(SettingKey.ASSOCIATION_REQUESTED, Boolean.valueOf(true));
		// The push messaging registration id is fetched synchronously and sent along with the
		// sanitized device name.
		String regId = (String) CommandDispatcher.sendCommand(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult();
		enqueueRequest(new AssociateRequest(associateListener, data, RdmEventReporter.getSanitizedName(), regId));
	}

	private void register(CommandMessage message) {
		RegistrationInfo registrationInfo = (RegistrationInfo) message.getData();
		// On success, RdmAssociatedListener calls associate with the server's reply, so
		// registration is the first step of association.
		associationState = AssociationState.REGISTERING_IN_PROGRESS;

        registrationInfo.setDeviceName(SettingsAccessor.getSetting(SettingKey.REGISTRATION_DEVICE_NAME));
		registrationInfo.setLanguageCode(getLanguageCode());
		registrationInfo.setTimestamp(AndroidVersion.now());

		enqueueRequest(new RegisterRequest(registerListener, registrationInfo));
	}

	private void requestAction() {
		enqueueRequest(new ActionRequest(actionListener));
	}

	private void requestDomain(SeatSettings settings) {
		enqueueRequest(new DomainRequest(domainListener, settings));
	}

	/**
	 * Asks for the global and the specific settings of two domains, four requests in all.
	 */
	private void requestAllDomains() {
        enqueueRequest(new DomainRequest(domainListener, SeatSettings.DOMAIN_ANTITHEFT_GLOBAL));
        enqueueRequest(new DomainRequest(domainListener, SeatSettings.DOMAIN_ANTITHEFT_SPECIFIC));

        enqueueRequest(new DomainRequest(domainListener, SeatSettings.DOMAIN_ESET_ACCOUNT_GLOBAL));
        enqueueRequest(new DomainRequest(domainListener, SeatSettings.DOMAIN_ESET_ACCOUNT_SPECIFIC));
    }

	final void resetAssociation() {
		// Clearing SEAT_ID makes isAssociated false, which stops product data, audits and polling.
		// The timer is stopped and the cached product data dropped, so the next association sends
		// that data again.
		associationState = AssociationState.NOT_ASSOCIATED;

		SettingsAccessor.setSetting(SettingKey.SEAT_ID, "");
		SettingsAccessor.setSetting(SettingKey.SEAT_SECTION_TAG, "");
		SettingsAccessor.setSetting(SettingKey.COMMAND_TIMEOUT, Long.valueOf(0L));
		SettingsAccessor.setSetting(SettingKey.SECOND_SYNC_TIMESTAMP, Long.valueOf(0L));
		SettingsAccessor.setSetting(SettingKey.FIRST_SYNC_TIMESTAMP, Long.valueOf(0L));
		SettingsAccessor.setSetting(SettingKey.THIRD_SYNC_TIMESTAMP, Long.valueOf(0L));
		SettingsAccessor.setSetting(SettingKey.FOURTH_SYNC_TIMESTAMP, Long.valueOf(0L));
		stopReportTimer();

		productDataMessage = null;
	}

	final void onAssociated() {
		associationSucceeded = true;
		errorCode = 0L;
		notifyOperationFinished();
	}

	void onAssociateFailed(long errorCode) {
		associationSucceeded = false;
		this.errorCode = errorCode;
		notifyOperationFinished();
	}

	/**
	 * Replies only when a sink exists and the state is settled; the in-progress states send
	 * nothing.
	 */
	private void notifyOperationFinished() {
		if (responseSink != null) {
			if (associationState == AssociationState.ASSOCIATED || associationState == AssociationState.NOT_ASSOCIATED) {
				String code = SettingsAccessor.getSetting(SettingKey.SEAT_SECTION_TAG);
				// Success needs both a successful attempt and a non-empty section tag. Otherwise
				// the error reply carries errorCode, which is 0 if no failure was recorded.
				if (associationSucceeded && !TextUtils2.isEmpty(code)) {
					responseSink.onReply(new ReplyMessage(ReplyCmdCode.RDM_PROVIDER_OPERATION_FINISHED, code));
				} else {
					responseSink.onReply(new ReplyMessage(ReplyCmdCode.RDM_PROVIDER_OPERATION_FINISHED_WITH_ERROR, Long.valueOf(errorCode)));
				}
			}
		}
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = new RequestQueue();
			// Every request outcome flows back through RdmResponseRouter.
			requestQueue.setListener(new RdmResponseRouter(this));
		}
		return requestQueue;
	}

	private void enqueueRequest(RdmRequest request) {
		MessageSender.sendMessageWithData(getRequestQueue(), request);
	}

    private void removeDuplicateRequests() {
        // Of several pending requests of one class where an earlier one needs auth, only the last
        // is kept. For example, with [A1, B, A2] and A needing auth, A1 is dropped and B and A2
        // are resent. Requests without auth are resent even if repeated. Resent requests stay in
        // the list until the router removes them.
        List<RdmRequest> forRemove = new LinkedList<>();
        for (int i = 0; i < pendingRequests.size(); i++) {
            RdmRequest request = pendingRequests.get(i);
            if (request.requiresAuth()) {
                for (int j = i + 1; j < pendingRequests.size(); j++) { // the same class of next requests
                    if (pendingRequests.get(j).getClass() == request.getClass()) {
                        forRemove.add(request);
                        request = null;
                        break;
                    }
                }
            }
            if (request != null) {
                enqueueRequest(request);
            }
        }
        pendingRequests.removeAll(forRemove);
    }

	@Override
	public void onResponse(RdmResponse response) {
		// Only responses to commands whose isRetryable is true go back to the server, in a request
		// without a callback.
		if (response.getCommand().isRetryable()) {
			enqueueRequest(new ResponseRequest(null, response));
		}
	}

	private static String getLanguageCode() {
		return LocaleTags.parse((String) CommandDispatcher.sendCommand(
				ModuleAddress.LOCALIZATION, CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE).getResult()).getValue();
	}

	private boolean isAssociated() {
		// Association is judged by a non-empty stored SEAT_ID.
		return !TextUtils2.isEmpty(SettingsAccessor.getSetting(SettingKey.SEAT_ID));
	}

	@Override
	protected void onLicenseChanged(LicenseManager.LicenseType licenseType) {
		super.onLicenseChanged(licenseType);
		// The first license change only clears firstCheck. Later changes refresh product data
		// while associated, unless the license is UNVERIFIED.
		if (isAssociated() && !firstCheck && licenseType != LicenseManager.LicenseType.UNVERIFIED) {
			refreshProductData();
		}
		firstCheck = false;
	}

    final void refreshProductData() {
		if (isAssociated()) {
			// Each provider module is queried synchronously and null answers are skipped. With no
			// providers, the first call still sends an empty list.
			List data = new LinkedList<>();
			for (ModuleAddress address : productDataProviders) {
				List productData = (List) CommandDispatcher.sendCommand(address, CmdCode.RDM_GET_PRODUCT_DATA).getResult();
				if (productData != null)
					data.addAll(productData);
			}
			// Sends when nothing has been sent since the last reset, or when the data differs from
			// the last request.
			if ((productDataMessage == null) || productDataMessage.hasChanged(data)) {
				productDataMessage = new ProductDataRequest(null, data);
				enqueueRequest(productDataMessage);
			}
		}
	}

    final void refreshConfigurationAudit() {
        if (configAuditDue && isAssociated() && ConnectivityInfo.isConnected()) {
            // Maps from all providers are merged, and later providers overwrite earlier values for
            // the same feature. An empty result sends nothing and leaves configAuditDue set, so a
            // later trigger tries again.
            Map<AntitheftFeature, Boolean> moduleData, data = new HashMap<>();
            for (ModuleAddress address : productDataProviders) {
                moduleData = (Map<AntitheftFeature, Boolean>)
                        CommandDispatcher.sendCommand(address, CmdCode.RDM_GET_CONFIGURATION_AUDIT_DATA).getResult();
                if (moduleData != null) {
                    data.putAll(moduleData);
                }
            }
            if (!data.isEmpty()) {
                enqueueRequest(new ConfigAuditRequest(configAuditListener, data, DeviceIds.getDeviceId()));
            }
        }
    }

	final void startReportTimer() {
		// Stopping first keeps only one timer running. The timer sends RDM_CHECK_SERVER_MESSAGES
		// to this module.
		stopReportTimer();
		reportTimer = new ReportTimer(getAddress(), CmdCode.RDM_CHECK_SERVER_MESSAGES, 2);
		// 86,400,000 ms is 24 h when push messages can wake the poll; otherwise 1,200,000 ms is 20 min.
		reportTimer.setInterval(PushMessagingModule.isAvailable() ? 86400000L : 1200000L);
		reportTimer.start();
	}

	private void stopReportTimer() {
		if (reportTimer != null) {
			reportTimer.stop();
			reportTimer = null;
		}
	}

	private void checkServerMessages() {
		// Polling requires a seat id; the timer, if any, is started again either way.
		if (isAssociated()) {
			requestAllDomains();
			requestAction();
		}
		if (reportTimer != null) {
			reportTimer.start();
		}
	}

	@Override
	public void onSettingChanged(SettingKey<?> key, SettingsCommand<?> command) {
		// A new server address clears the stored association before the server is reconfigured.
		if (key.equals(SettingKey.ECP_SERVER_ADDRESS)) {
			resetAssociation();
			notifyListeners();
		}
	}
}
