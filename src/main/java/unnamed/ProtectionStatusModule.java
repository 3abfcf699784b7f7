package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The protection states the modules report under their ids (a scan runs, threats are unresolved,
 * the virus database is old, a newer version is out, ...), each with optional data. A change makes
 * the modules refresh their status.
 */
@LogLevel(level = 64)
public class ProtectionStatusModule {
	private final Map<Integer, Object> statuses = new HashMap<Integer, Object>();

	public void addStatus(int id) {
		addStatus(id, null);
	}

	/**
	 * Sets the state, or replaces its data when it is set already.
	 */
	public void addStatus(int id, Object data) {
		boolean changed;
		synchronized (statuses) {
			changed = !statuses.containsKey(id) || !equal(statuses.get(id), data);
			statuses.put(id, data);
		}
		if (changed) {
			notifyChange();
		}
	}

	public void removeStatus(int id) {
		boolean changed;
		synchronized (statuses) {
			changed = statuses.containsKey(id);
			statuses.remove(id);
		}
		if (changed) {
			notifyChange();
		}
	}

	public boolean hasStatus(int id) {
		synchronized (statuses) {
			return statuses.containsKey(id);
		}
	}

	public Object getStatusData(int id) {
		synchronized (statuses) {
			return statuses.get(id);
		}
	}

	/**
	 * @return the ids of the states set now, in ascending order
	 */
	public Set<Integer> getStatuses() {
		synchronized (statuses) {
			return new TreeSet<Integer>(statuses.keySet());
		}
	}

	private static boolean equal(Object left, Object right) {
		return left == null ? right == null : left.equals(right);
	}

	private void notifyChange() {
		CommandDispatcher.post(ModuleAddress.ALL, CmdCode.BROADCAST_REFRESH_MODULE_STATUS, null);
	}
}
