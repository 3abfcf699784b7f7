/*
 * Reports the outcome of a customer-care send. On EVENT_FINISHED it shows a notification if the
 * request was a background one and clears that flag, or shows a success toast otherwise. A
 * connection problem shows an error toast. Both outcomes then execute a CUSTOMER_CARE_SEND_REQUEST
 * command with no data, and other events are ignored.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class CustomerCareResultListener implements BillingCallbacks.BillingListener {
    final CustomerCareModule owner;

    CustomerCareResultListener(CustomerCareModule _owner) {
        owner = _owner;
    }

    @Override
    public void onEvent(int event, Object result) {
        switch (event) {
            case BillingCallbacks.EVENT_FINISHED:
                if (owner.backgroundRequest) {
                    ForegroundNotifier.getInstance().show(
                            new NotificationPayload(), 4);
                    // Cleared here so the next foreground request gets a toast again.
                    owner.backgroundRequest = false;
                } else {
                    IntentLauncher.showToast(R.string.customer_care_success);
                }
                // In both outcomes, the request command is handed back to the scheduler.
                SchedulerService service = ServiceLocator2.get(SchedulerService.class);
                // The command has no data, so CustomerCareModule's send case skips sending it and
                // only the base handler sees it.
                service.execute(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST));
                break;

            // backgroundRequest is not cleared on this path, so a following finished request would
            // still be reported by notification.
            case ServiceRequest.EVENT_CONNECTION_PROBLEM:
                IntentLauncher.showToast(R.string.customer_care_connection_problem);
                service = ServiceLocator2.get(SchedulerService.class);
                service.execute(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST));
                break;
        }
    }
}
