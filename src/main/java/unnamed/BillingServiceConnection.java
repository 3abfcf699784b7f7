package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Hands the bound billing service to its BillingService and wakes the thread waiting for it.
 */
class BillingServiceConnection implements ServiceConnection {

	private final BillingService owner;

	BillingServiceConnection(BillingService owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.billingService = IInAppBillingService.Stub.asInterface(service);
		owner.connectionLatch.release();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.billingService = null;
	}
}
