package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sends commands to the modules later: at a given time or after some minutes. An alarm wakes the
 * scheduler through the core receiver when the first command is due. A command scheduled again
 * replaces the earlier one of the same module and code.
 */
@LogLevel(level = 64)
public class SchedulerService {
	public static final String ACTION_ALARM = "com.quanorix.ems2.action.SCHEDULER_ALARM";

	private static class Entry {
		final CommandMessage command;
		final long runAt;
		final int flags;

		Entry(CommandMessage command, long runAt, int flags) {
			this.command = command;
			this.runAt = runAt;
			this.flags = flags;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param runAt wall-clock time in milliseconds; a time passed is run at once
	 * @param flags kept with the command
	 */
	public void scheduleAt(CommandMessage command, long runAt, int flags) {
		synchronized (entries) {
			removeEntries(command.getAddress(), command.getCode());
			entries.add(new Entry(command, runAt, flags));
		}
		if (runAt <= AndroidVersion.now()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onWakeUp();
				}
			});
		} else {
			updateAlarm();
		}
	}

	/**
	 * @param minutes delay from now
	 */
	public void schedule(CommandMessage command, int minutes, int flags) {
		scheduleAt(command, AndroidVersion.now() + minutes * 60000L, flags);
	}

	/**
	 * Takes back a command its module has carried out: the scheduler drops it, so only a run
	 * booked afterwards stays.
	 */
	public void execute(CommandMessage command) {
		synchronized (entries) {
			removeEntries(command.getAddress(), command.getCode());
		}
		updateAlarm();
	}

	/**
	 * Drops the scheduled commands with this code.
	 */
	public void cancel(CmdCode code) {
		synchronized (entries) {
			removeEntries(null, code);
		}
		updateAlarm();
	}

	/**
	 * @return the flags the command with this code was scheduled with, or -1 if none is scheduled
	 */
	public int getFlags(CmdCode code) {
		synchronized (entries) {
			for (Entry entry : entries) {
				if (entry.command.getCode() == code) {
					return entry.flags;
				}
			}
		}
		return -1;
	}

	/**
	 * Sends the commands that are due and sets the alarm for the next one.
	 */
	public void onWakeUp() {
		List<Entry> due = new ArrayList<Entry>();
		long now = AndroidVersion.now();
		synchronized (entries) {
			Iterator<Entry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry entry = iterator.next();
				if (entry.runAt <= now) {
					due.add(entry);
					iterator.remove();
				}
			}
		}
		for (Entry entry : due) {
			CommandDispatcher.sendCommand(entry.command.getAddress(), entry.command.getCode(), entry.command.getData());
		}
		updateAlarm();
	}

	private void removeEntries(Object address, CmdCode code) {
		Iterator<Entry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			Entry entry = iterator.next();
			if (entry.command.getCode() == code && (address == null || entry.command.getAddress() == address)) {
				iterator.remove();
			}
		}
	}

	private void updateAlarm() {
		long next = Long.MAX_VALUE;
		synchronized (entries) {
			for (Entry entry : entries) {
				next = Math.min(next, entry.runAt);
			}
		}
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_ALARM);
		intent.setClass(context, CoreReceiver.class);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (next == Long.MAX_VALUE) {
			alarms.cancel(operation);
		} else {
			alarms.set(AlarmManager.RTC_WAKEUP, next, operation);
		}
	}
}
