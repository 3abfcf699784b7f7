/*
 * Wraps a native scan API behind one integer handle. startScan packs the settings into a
 * seven-slot int array and opens the handle, the scan and control calls run against that handle,
 * and stopScan closes it and sets it back to zero. A zero handle means no scan is open: most calls
 * then throw IllegalStateException through raiseStateError, while getThreats and getScanProgress
 * return null. Reused byte buffers and one-element int arrays are handed to native calls, which
 * fill them with text and its length. The two scan methods lock only while checking and setting
 * the running flag, so locked calls such as pauseScan, cancelScan and getScanProgress can reach
 * the handle while a native scan is in progress.
 */
package com.quanorix.ems2.nativeapi.scanner.impl;

import java.util.LinkedList;
import java.util.List;

import unnamed.CryptoUtils2;
import unnamed.Logger;
import unnamed.ScanProgress;
import unnamed.ScanSettings;
import unnamed.Scanner;
import unnamed.Threat;

public class NativeScanner implements Scanner {

	/**
	 * Zero means no scan handle is open. startScan sets it from the native open call and stopScan
	 * puts it back to zero.
	 */
	private int m_scanAPIHandle = 0; // Handle in Scanner API
	private int m_scanMode;
	private boolean m_scanRunning = false;
	private boolean m_scanTerminated = false;
	private boolean m_scanSuspended = false;

	private ScanProgress m_scanProgress = new ScanProgress();

	private byte[] m_scanProgressBuffer;
	private byte[] m_threatNameBuffer;
	/**
	 * These one-element arrays are out-parameters. The native side writes a length or a type into
	 * slot 0, and that value bounds how much of the matching byte buffer is read.
	 */
	private int[] m_threatNameLength;
	private byte[] m_threatPathBuffer;
	private int[] m_threatPathLength;
	private int[] m_threatType;

	public static native void runCloudMaintenance(String sUuid, String sUserName, int iProtocolVersion);

	public NativeScanner(int scanMode) {
		m_scanMode = scanMode;
		m_scanProgressBuffer = new byte[1024];
		m_threatNameBuffer = new byte[256];
		m_threatNameLength = new int[1];
		m_threatPathBuffer = new byte[1024];
		m_threatPathLength = new int[1];
		m_threatType = new int[1];
	}

	@Override
	public synchronized boolean startScan(ScanSettings settings) {

		// A second startScan before stopScan throws, so an open handle is never overwritten.
		if (m_scanAPIHandle != 0) {
			raiseStateError("Scan already initialized! It has to be finished at first.");
		}

		// Slot layout: 0 archives, 1 memory, 2 boot sectors, 3 detection level, 4 adware, 5 the
		// scan mode given to the constructor, 6 timeout. Feature slots are 1 when enabled and 0
		// otherwise.
		int[] parameters = new int[7];
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = 0;
		}

		if (settings.isScanArchives()) {
			parameters[0] = 1;
		}

		if (settings.isScanMemory()) {
			parameters[1] = 1;
		}

		if (settings.isScanBootSectors()) {
			parameters[2] = 1;
		}

		parameters[3] = settings.getDetectionLevel();

		if (settings.isScanAdware()) {
			parameters[4] = 1;
		}

		parameters[5] = m_scanMode;

		parameters[6] = settings.getTimeout();

		m_scanAPIHandle = openScanHandle(parameters);

		return (m_scanAPIHandle != 0);
	}

	/**
	 * Logs the exception before throwing it, so the failure is recorded even if a caller catches
	 * it.
	 */
	private void raiseStateError(String message) {
		IllegalStateException e = new IllegalStateException(message);
		Logger.log(16, NativeScanner.class, new Object[] { e });
		throw e;
	}

	private void failNotInitialized() {
		raiseStateError("Scan is not initialized!");
	}

	@Override
	public synchronized void stopScan() {
		// Closing is refused while a scan runs, so a scan call must have returned before the
		// handle can be released.
		if (isRunning()) {
			raiseStateError("Scan is still running!");
		}

		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}

		closeScanHandle(m_scanAPIHandle);
		m_scanAPIHandle = 0;
	}

	@Override
	public synchronized void cancelScan() {
		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}
		// True only when the native terminate call returned 0. Each new scanFileTo or scanFolders2
		// call resets it to false.
		m_scanTerminated = terminateScan(m_scanAPIHandle) == 0;
	}

	@Override
	public synchronized void pauseScan() {
		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}
		m_scanSuspended = true;
		suspendScan(m_scanAPIHandle);
	}

	@Override
	public synchronized void continueScan() {
		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}
		resumeScan(m_scanAPIHandle);
		m_scanSuspended = false;
	}

	@Override
	public void scanFile(String filePath) {
		scanFileTo(filePath, null, 0);
	}

	@Override
	public void scanFileTo(String filePath, String destPathNonInfected, int settings) {
		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}

		// Only the check-and-set of the running flag is locked. A second concurrent scan is
		// rejected here, while the long native call below runs without holding the lock.
		synchronized (this) {
			if (m_scanRunning) {
				raiseStateError("Scan is already running!");
			}

			m_scanRunning = true;
			m_scanTerminated = false;
		}
		scanPath(m_scanAPIHandle, filePath.getBytes(), (destPathNonInfected != null) ? destPathNonInfected.getBytes()
				: null, settings);
		m_scanRunning = false;
	}

	@Override
	public void scanFolders2(String[] aScanDirectories) {
		Logger.log(1, NativeScanner.class, new Object[] { "+scanFolders()" });

		if (m_scanAPIHandle == 0) {
			failNotInitialized();
		}

		synchronized (this) {
			if (m_scanRunning) {
				raiseStateError("Scan is already running!");
			}

			m_scanRunning = true;
			m_scanTerminated = false;
		}

		scanPathArray(m_scanAPIHandle, aScanDirectories);
		m_scanRunning = false;

		Logger.log(32, NativeScanner.class, new Object[] { "-scanFolders()" });
	}

	@Override
	public synchronized List<Threat> getThreats() {
		List<Threat> threats = null;

		if (m_scanAPIHandle == 0) {
			return null;
		}

		// Drains the native threat queue. Each call that returns 0 fills the path, name and type
		// buffers, and the loop stops at the first nonzero result. With no threats the method
		// returns null rather than an empty list.
		while (takeNextThreat(m_scanAPIHandle, m_threatPathBuffer, m_threatPathLength, m_threatNameBuffer,
				m_threatNameLength, m_threatType) == 0) {

			if (threats == null) {
				threats = new LinkedList<Threat>();
			}

			threats.add(new Threat(new String(m_threatNameBuffer, 0, m_threatNameLength[0]), new String(
					m_threatPathBuffer, 0, m_threatPathLength[0]), m_threatType[0]));
		}

		return threats;
	}

	@Override
	public synchronized ScanProgress getScanProgress() {

		if (m_scanAPIHandle == 0) {
			return null;
		}

		// Indexes read from the native status array: 0 is the length of the text in the progress
		// buffer, and 5, 2, 1 and 4 are passed to update in that order. Index 3 is not read.
		int[] retInts = new int[6];
		int result = getCurrentScanProgressStatus(m_scanAPIHandle, m_scanProgressBuffer, retInts);

		if (result == 0) {
			m_scanProgress.update(retInts[5], retInts[2], retInts[1], retInts[4],
					new String(m_scanProgressBuffer, 0, retInts[0]));
			// The same ScanProgress object is updated in place and returned on every call, so a
			// caller holding an earlier result sees the new values.
			return m_scanProgress;
		} else {
			return null;
		}
	}

	@Override
	public boolean isRunning() {
		return m_scanRunning;
	}
	
	@Override
	public boolean isSuspended() {
		return m_scanSuspended;
	}

	private native static int openScanHandle(int[] parameters);

	private native static int closeScanHandle(int hScan);

	private native static int getCurrentScanProgressStatus(int hScan, byte[] path, int[] retPairs);

	private native static int scanPath(int hScan, byte[] path, byte[] destPath, int scanFlags);

	private native static int scanPathArray(int hScan, String[] aScanDirectories);

	private native static int resumeScan(int hScan);

	private native static int suspendScan(int hScan);

	private native static int terminateScan(int hScan);

	private native static int takeNextThreat(int hScan, byte[] path, int[] pathLen, byte[] threatName,
			int[] threatNameLen, int[] threatType);

	private static native void setUPHash(byte[] hashValue);

	/**
	 * Computes a hash from the key and derivation value and hands the resulting bytes to the
	 * native layer.
	 */
	public static void configureHash(String key, String keyDerivationValue) {
		setUPHash(CryptoUtils2.computeHash(key, keyDerivationValue));
	}

}
