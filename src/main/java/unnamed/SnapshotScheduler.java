package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Posts its command to its module once per interval while started; the module then calls trigger,
 * which asks for the camera, network and location snapshots. Their results arrive as remote
 * management events.
 */
public class SnapshotScheduler {

	private final CommandMessage command;
	private final int id;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int interval;
	private boolean started;

	private final Runnable post = new Runnable() {
		@Override
		public void run() {
			started = false;
			CommandDispatcher.sendCommand(command.getAddress(), command.getCode(), command.getData());
		}
	};

	/**
	 * @param id number naming this scheduler in the log
	 */
	public SnapshotScheduler(CommandMessage command, int id) {
		this.command = command;
		this.id = id;
	}

	/**
	 * @param interval milliseconds between snapshots; takes effect at the next start
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * Schedules the next post unless one is pending or no interval is set.
	 */
	public void start() {
		if (!started && interval > 0) {
			started = true;
			handler.postDelayed(post, interval);
		}
	}

	public void stop() {
		handler.removeCallbacks(post);
		started = false;
	}

	public void trigger() {
		Logger.log(4, SnapshotScheduler.class, new Object[]{"trigger(): ", Integer.valueOf(id)});
		CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.CAMERA_SNAPSHOT);
		CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.NETWORK_SNAPSHOT);
		CommandDispatcher.sendCommand((RdmResponseCallback) null, RdmDomain.ANTITHEFT, RdmCmdCode.AT_GET_LOCATION_ASYNC);
	}
}
