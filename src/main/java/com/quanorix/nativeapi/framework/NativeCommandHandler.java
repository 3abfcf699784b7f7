/*
 * Passes numbered commands to a native handler and reads its integer status. executeCommand
 * serializes the input and hands the native side a one-slot array for output bytes. It copies
 * those bytes into the callback only on status 0 or -12. The query methods supply a fresh callback
 * and return it, but drop the status.
 */
package com.quanorix.nativeapi.framework;

import unnamed.CallbackDispatcher;
import unnamed.CommandInput;
import unnamed.Logger;
import unnamed.ResultCallback;

public class NativeCommandHandler {
	private native static int handleCommand(int id, byte[] in, byte[][] output);
	
	public static int executeCommand(int id, CommandInput in, ResultCallback cb) {
		// The native call writes its result bytes into output[0], which acts as an out-parameter.
		byte[][] output = new byte[1][];
		int executeResult = handleCommand(id, in.toBytes(), output);
		
		switch (executeResult) {
			case 0:
				if (cb != null)
					cb.setResult(output[0]);
			break;

			// Same as success, but the callback is also registered under the command id, even when
			// it is null.
			case -12:
				if (cb != null)
					cb.setResult(output[0]);
				CallbackDispatcher.register(id, cb);
				break;
			
			case -10:
				Logger.log(16, NativeCommandHandler.class, new Object[]{"${294}", id});
			break;
			
			// On any other status the id and status code are logged, and the callback is left
			// unset.
			default:
				Logger.log(16, NativeCommandHandler.class, new Object[]{"${295}", id, "${296}", executeResult});
		}
		
		return executeResult;
	}
	
	private static final CommandInput defaultInput = new CommandInput();
	
	public static ResultCallback queryCommand(int id, CommandInput in) {
		ResultCallback result = new ResultCallback();
		executeCommand(id, in, result);
		return result;
	}
	
	public static ResultCallback queryDefaultCommand(int id) {
		ResultCallback result = new ResultCallback();
		executeCommand(id, defaultInput, result);
		return result;
	}
}
