/*
 * Loads the native scanner module once, and only after the shared native layer reports it is
 * initialized. A failed load is logged with its result code and leaves the flag false, so a later
 * initialize call tries again.
 */
package com.quanorix.ems2.nativeapi.scanner;

import com.quanorix.ems2.nativeapi.common.NativeInit;

import unnamed.Logger;

public class ScannerModule {
	private static boolean s_isScannerInitialized = false;

	public static void initialize() {
		if (s_isScannerInitialized) {
			return;
		}

		if (NativeInit.isInitialized()) {
			int result = loadScannerModule();
			if (result != 0) {
				Logger.log(16, ScannerModule.class, new Object[] { "${287}", result });
			}
			
			s_isScannerInitialized = (result == 0);
		} else {
			Logger.log(16, ScannerModule.class, new Object[] { "${288}" });
		}
	}
	
	public static boolean isInitialized() {
		return s_isScannerInitialized;
	}

	private static native int loadScannerModule();
}
