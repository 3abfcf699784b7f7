/*
 * An unchecked Error that carries only a message; CrashReportStorage.writeReport prints its stack
 * trace into a report.
 */
package unnamed;

public class CrashError extends Error {
	public CrashError(String detailMessage) {
		super(detailMessage);
	}
}
