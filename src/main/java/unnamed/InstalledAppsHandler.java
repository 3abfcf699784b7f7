package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the requests of AppRequestSender against the installed applications table, off the main
 * thread. Each handled request carries its result back to its callback.
 */
public class InstalledAppsHandler extends BillingCallbacks {

	private final InstalledAppsTable table;

	public InstalledAppsHandler(InstalledAppsTable table) {
		this.table = table;
	}

	@Override
	protected boolean process(Object message) {
		ApplicationEvent event = (ApplicationEvent) message;
		switch (event.getEventType()) {
		case INITIALIZE_INSTALLED_APPLICATIONS_DB:
			table.saveAll(readInstalledApps());
			break;
		case REFRESH_ALL_APPS:
			refreshAll();
			break;
		case GET_ALL_INSTALLED_APPLICATIONS:
			event.setResult(table.getAll());
			break;
		case APPLICATION_INSTALLED: {
			InstalledApp app = DeviceInfo.getInstalledApp((String) event.getData());
			if (app != null) {
				table.save(app);
			}
			event.setResult(app);
			break;
		}
		case APPLICATION_UNINSTALLED:
			event.setResult(Boolean.valueOf(table.delete((String) event.getData())));
			break;
		case RESOLVE_APPLICATION: {
			InstalledApp app = table.findByPackageName((String) event.getData());
			if (app != null) {
				app.setResolved(true);
				table.update(app);
			}
			event.setResult(app);
			break;
		}
		case RESOLVE_CATEGORY: {
			List<InstalledApp> apps = table.getAll();
			for (InstalledApp app : apps) {
				app.setCategory(((Integer) event.getData()).intValue());
			}
			table.updateAll(apps);
			event.setResult(apps);
			break;
		}
		}
		return true;
	}

	/**
	 * Brings the table in line with the installed applications, keeping what was resolved of the
	 * permissions an application still asks for.
	 */
	private void refreshAll() {
		List<InstalledApp> installed = readInstalledApps();
		Set<String> packages = new HashSet<String>();
		for (InstalledApp app : installed) {
			packages.add(app.getPackageName());
			InstalledApp stored = table.findByPackageName(app.getPackageName());
			if (stored != null) {
				app.setUnresolvedPermissionCategory(stored.getUnresolvedPermissionCategory() & app.getPermissionCategory());
			}
		}
		table.saveAll(installed);
		for (InstalledApp stored : table.getAll()) {
			if (!packages.contains(stored.getPackageName())) {
				table.delete(stored.getPackageName());
			}
		}
	}

	private static Context getContext() {
		return ServiceLocator2.get(EmsApplication.class);
	}

	private static List<InstalledApp> readInstalledApps() {
		List<InstalledApp> apps = new ArrayList<InstalledApp>();
		PackageManager pm = getContext().getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			InstalledApp app = DeviceInfo.toInstalledApp(pm, info);
			if (app != null) {
				apps.add(app);
			}
		}
		return apps;
	}
}
