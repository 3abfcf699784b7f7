package unnamed;

/**
 * Helpers for adding entries to the logs
 */
public class ModuleRequests {

	/**
	 * Add an entry to the block log
	 */
	public static void sendQueuedRequest(BlockLogEntry request) {
		ServiceLocator2.get(LogProvider.class).getBlockLogController().add(request, null);
	}
	
	
	/**
	 * Add an entry to the call log
	 */
	public static void sendQueuedCommand(AntispamLogEntry command) {
		ServiceLocator2.get(LogProvider.class).getCallLogController().add(command, null);
	}
}
