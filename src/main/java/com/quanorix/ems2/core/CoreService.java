package com.quanorix.ems2.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

import unnamed.AntiTheftHandlerRegistrar;
import unnamed.BroadcastDispatcher;
import unnamed.CommandDispatcher;
import unnamed.ComponentLoader;
import unnamed.ContactHandlerRegistrar;
import unnamed.CoreHandlerRegistrar;
import unnamed.CustomerCareMenuRegistrar;
import unnamed.CustomizationModule;
import unnamed.DataHandlerRegistrar;
import unnamed.FreeActivationRegistrar;
import unnamed.GooglePlayActivationRegistrar;
import unnamed.Initializer;
import unnamed.MiscHandlerRegistrar;
import unnamed.ProfileHandlerRegistrar;
import unnamed.ProtectionHandlerRegistrar;
import unnamed.ProtectionHandlerRegistrar2;
import unnamed.RenewActivationRegistrar;
import unnamed.ReportHandlerRegistrar;
import unnamed.ScanHandlerRegistrar;
import unnamed.ServiceLocator2;
import unnamed.SnapshotHandlerRegistrar;
import unnamed.WebActivationMenuRegistrar;
import unnamed.WebRenewMenuRegistrar;
import unnamed.WipeHandlerRegistrar;

/**
 * Hosts the modules: runs the start-up registrars, then the three init broadcasts.
 */
public class CoreService extends Service {

	public class CoreBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}

	private final IBinder binder = new CoreBinder();
	private static CoreService instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ServiceLocator2.register(CoreService.class, this);
		for (Initializer initializer : new Initializer[] { new ComponentLoader(), new CoreHandlerRegistrar(),
				new ReportHandlerRegistrar(), new DataHandlerRegistrar(), new ProfileHandlerRegistrar(),
				new ContactHandlerRegistrar(), new ScanHandlerRegistrar(), new AntiTheftHandlerRegistrar(),
				new SnapshotHandlerRegistrar(), new WipeHandlerRegistrar(), new ProtectionHandlerRegistrar(),
				new MiscHandlerRegistrar(), new ProtectionHandlerRegistrar2(),
				new FreeActivationRegistrar(), new GooglePlayActivationRegistrar(), new RenewActivationRegistrar(),
				new WebActivationMenuRegistrar(), new WebRenewMenuRegistrar(), new CustomizationModule(),
				new CustomerCareMenuRegistrar() }) {
			initializer.init();
		}
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT);
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_ASYNC_MODULES_INIT);
		CommandDispatcher.sendCommand(ModuleAddress.ALL, CmdCode.BROADCAST_ASYNC_MODULES_INIT_FINISHED);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A broadcast that came before the service ran; it can no longer be aborted.
		Intent broadcast = intent == null ? null : (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (broadcast != null) {
			ServiceLocator2.get(BroadcastDispatcher.class).dispatch(new CoreReceiver(), broadcast);
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Puts the service in the foreground with the notification under the given id, or takes it out
	 * of the foreground when the notification is null.
	 */
	public static void requestUpdateForegroundMode(int id, Notification notification) {
		if (instance == null) {
			return;
		}
		if (notification != null) {
			instance.startForeground(id, notification);
		} else {
			instance.stopForeground(true);
		}
	}
}
