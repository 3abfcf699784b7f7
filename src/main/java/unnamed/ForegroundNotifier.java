/*
 * Keeps a single ongoing notification, id 1, that shows whichever queued notification source sorts
 * first. show and cancel add and remove entries in a PriorityQueue ordered by EntryComparator.
 * Each call then runs updateForeground, which builds and posts the head entry if it differs from
 * current and calls CoreService.requestUpdateForegroundMode when posting starts or stops. Sources
 * get onShown when posted and onRemoved when they leave the queue. refresh rebuilds only the entry
 * currently on screen.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.util.PriorityQueue;

@LogLevel(level = 64)
public class ForegroundNotifier
{
	private static ForegroundNotifier instance;
	/**
	 * After a device restart, entries shown while uptime is below this value are posted with the
	 * ticker cleared.
	 */
	private static long updateIntervalMs = 5000;

	/**
	 * The entry last posted. It is null after stopForeground, so the next post also calls
	 * requestUpdateForegroundMode.
	 */
	private NotificationEntry current;

	/**
	 * Set when the posted head has a selected index (a progress value). It is cleared, and
	 * foreground stopped, when a head without one takes its place.
	 */
	private boolean foregroundActive = false;
	private PriorityQueue<NotificationEntry> queue;

	class NotificationEntry
	{
		NotificationSource state;
		private NotificationCompat.Builder builder;
		private int id;

		public NotificationEntry(NotificationSource state, NotificationCompat.Builder builder, int id)
		{
			this.state = state;
			this.builder = builder;
			this.id = id;
		}
	}

	private ForegroundNotifier()
	{
		// 4 is only the initial capacity; the queue grows as needed.
		queue = new PriorityQueue<NotificationEntry>(4, new EntryComparator(this));
	}

	public static ForegroundNotifier getInstance()
	{
		if (instance == null) {
			// Created on the first call and shared afterwards.
			instance = new ForegroundNotifier();
		}
		return instance;
	}

	public void show(NotificationSource state, int id)
	{
		NotificationEntry notificationEntry = findEntryById(id);

		// Each id is in the queue at most once: an old entry with the same id is removed, and told
		// onRemoved, before the new one is considered.
		if (notificationEntry != null) {
			queue.remove(notificationEntry);
			notificationEntry.state.onRemoved();
		}

		// skip a notification shown again within its repeat interval
		boolean ignored = false;
		SettingKey<Long> lastShown = state.getLastShownKey();
		if (lastShown != null) {
			long lastShownTime = SettingsAccessor.getSetting(lastShown);
			long elapsed = AndroidVersion.now() - lastShownTime;
			// With a 60000 ms interval and a last showing 20000 ms ago, the entry is skipped. An
			// elapsed time of zero or less, such as a stored time in the future, is not skipped.
			if (elapsed > 0 && elapsed < state.getRepeatInterval()) {
				ignored = true;
			}

		}
		if (!ignored) {
			// The builder stays null until the entry reaches the head.
			queue.add(new NotificationEntry(state, null, id));
		}
		// The ticker is cleared only after a restart and within the first updateIntervalMs of
		// uptime.
		updateForeground(DevicePolicy.isRestarted() && Trace.getUptime() < updateIntervalMs);
	}

	private void updateForeground(boolean updateTicker)
	{
		NotificationEntry headEntry = queue.peek();
		if (headEntry != null) {
			// NotificationEntry compares by identity, so an unchanged head is not posted again
			// even when updateTicker is true.
			if (!headEntry.equals(current)) {
				if (headEntry.state.getStatus().hasSelectedIndex()) {
					foregroundActive = true;
				}
				else if (foregroundActive) {
					foregroundActive = false;
					stopForeground();
				}

				if (headEntry.builder == null) {
					headEntry.builder = new NotificationCompat.Builder(ServiceLocator2.get(EmsApplication.class));
					buildNotification(headEntry);
				}

				if (updateTicker) {
					// A null ticker posts without status-bar ticker text. The builder keeps it
					// null until buildNotification sets it again.
					headEntry.builder.setTicker(null);
				}

				Notification notification = headEntry.builder.build();
				IntentLauncher.showNotification(1, notification);
				headEntry.state.onShown();
				// Only the first post after a stop goes to CoreService; later heads only replace
				// notification 1.
				if (current == null) {
					CoreService.requestUpdateForegroundMode(1, notification);
				}
				current = headEntry;
			}
		}
		else {
			// With the queue empty, for example after the last cancel, the notification is stopped
			// and hidden.
			stopForeground();
		}
	}

	// stop foreground and hide notification
	private void stopForeground()
	{
		current = null;
		CoreService.requestUpdateForegroundMode(255, IntentLauncher.createFlaggedNotification());
		IntentLauncher.cancelNotification(1);
	}

	private void buildNotification(NotificationEntry item)
	{
		final ItemInfo status = item.state.getStatus();
		item.builder
				.setContentTitle(status.getProductName())
				.setContentText(status.getSubtitle())
				.setSmallIcon(status.getId())
				.setTicker(status.getTitle())
				.setWhen(0)
				.setAutoCancel(false)
				.setOngoing(true);

		Intent intent = new Intent(ServiceLocator2.get(EmsApplication.class), MainActivity.class);
		GuiModuleNavigationPath navPath = item.state.getNavigationPath();
		if (navPath != null) {
			intent.putExtra("DETAIL_PAGE_LOADER", navPath);
		}
		// item.id is also the PendingIntent request code, so each id gets its own intent.
		// FLAG_UPDATE_CURRENT updates the extras when the same id is reused.
		intent.putExtra("CLICKED_ON_NOTIFICATION_ID", item.id);
		item.builder.setContentIntent(PendingIntent.getActivity(ServiceLocator2.get(EmsApplication.class), item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		if (status.hasSelectedIndex()) {
			// The progress bar runs from 0 to 100 with the selected index as its position.
			item.builder.setProgress(100, status.getSelectedIndex(), false);
		}
	}

	public void refresh(NotificationSource state)
	{
		NotificationEntry notificationEntry = findEntryByState(state);
		// Entries that are not current are left alone; they are built when they reach the head.
		if (notificationEntry != null && notificationEntry.equals(current)) {
			buildNotification(notificationEntry);
			IntentLauncher.showNotification(1, notificationEntry.builder.build());
		}
	}

	public boolean cancel(int id)
	{
		NotificationEntry notificationEntry = findEntryById(id);
		if (notificationEntry != null) {
			queue.remove(notificationEntry);
			notificationEntry.state.onRemoved();
			// Passing true clears the ticker of the entry that takes over.
			updateForeground(true);
		}
		return notificationEntry != null;
	}

	public void onResume()
	{
		// On resume, a dismissible current entry is stamped with the current time and cancelled,
		// which starts its repeat interval as checked in show.
		if (current != null && current.state.isDismissible()) {
			SettingKey<Long> period = current.state.getLastShownKey();
			if (period != null) {
				SettingsAccessor.setSetting(period, AndroidVersion.now());
			}
			cancel(current.id);
		}
	}

	private NotificationEntry findEntryById(int id)
	{
		for (NotificationEntry item : queue) {
			// Returns the first match in the queue's iteration order; show keeps ids unique.
			if (item.id == id) return item;
		}
		return null;
	}

	private NotificationEntry findEntryByState(NotificationSource state)
	{
		for (NotificationEntry item : queue) {
			// Matches by equals; if more than one entry matches, which one is found depends on the
			// queue's iteration order.
			if (item.state.equals(state)) return item;
		}
		return null;
	}

}
