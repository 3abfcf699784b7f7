package com.quanorix.ems2.nativeapi.quarantine;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.FileNameComparator;
import unnamed.Logger;
import unnamed.QuarantineFileFilter;
import unnamed.QuarantineItem;

public class QuarantineAPI {

	/**
	 * Inserts a file into the quarantine.
	 * @param originalPath Full path to the original file
	 * @param threatName Threat name assigned to the file
	 * @param quarantineDir Quarantine folder
	 * @return true on success
	 */
	public static boolean insertFile(String originalPath, String threatName, String quarantineDir) {
		// The native insert returns 0 on success, and any other code gives false. Note that the
		// threat name goes first, before the path, unlike the Java parameter order.
		return insert(threatName.getBytes(), originalPath.getBytes(), quarantineDir.getBytes()) == 0;
	}

	/**
	 * Restores the file from the quarantine
	 * @param quarantinePath Full path to the file in the quarantine
	 * @return true on success
	 */
	public static boolean restoreFile(String quarantinePath) {
		return restoreFile(quarantinePath, null);
	}

	/**
	 * Restores the file from the quarantine to the specified path
	 * @param quarantinePath Full path to the file in the quarantine
	 * @param restorePath Destination (may be null)
	 * @return true on success
	 */
	public static boolean restoreFile(String quarantinePath, String restorePath) {
		// Mode 3 is always passed. A null restorePath is forwarded to the native side as null.
		boolean ok = restore(quarantinePath.getBytes(), 3,
				restorePath == null ? null : restorePath.getBytes()) == 0;
		if (!ok) {
			Logger.log(8, QuarantineAPI.class, new Object[]{ "restore() fail! file: ", quarantinePath,
					" restorePath: ", restorePath });
		}

		return ok;
	}

	public static QuarantineItem queryFile(String quarantinePath) {

		// The native query fills these buffers and writes the used byte counts into the
		// one-element length arrays. The strings are decoded from those counts only. Path and
		// threat text are limited by the 1024-byte buffers given here.
		int[] timestamp = new int[10];
		byte[] pathBuffer = new byte[1024];
		int[] pathLength = new int[1];
		byte[] threatBuffer = new byte[1024];
		int[] threatLength = new int[1];

		int result = query(quarantinePath.getBytes(), timestamp, pathBuffer, pathLength, threatBuffer, threatLength);

		// Any nonzero result gives null, and listQuarantined skips such files.
		if (result == 0) {
			return new QuarantineItem(
					quarantinePath,
					new String(pathBuffer, 0, pathLength[0]),
					new String(threatBuffer, 0, threatLength[0]),
					timestamp);
		} else {
			return null;
		}
	}


	/**
	 * Counts files in the specified quarantine folders.
	 * Uses QuarantineFileFilter.
	 */
	public static int countQuarantined(List<String> quarantineDirs) {

		int count = 0;

		for (String dir : quarantineDirs) {
			File quarantineDir = new File(dir);
			// Missing folders are skipped. listFiles can still return null for a non-directory or
			// an I/O error, so the null check below is needed too.
			if (!quarantineDir.exists()) {
				continue;
			}

			File[] files = quarantineDir.listFiles(new QuarantineFileFilter());
			if (files != null) {
				count += files.length;
			}
		}

		return count;
    }


	/**
	 * Lists all quarantined files from the specified folders
	 */
	public static List<QuarantineItem> listQuarantined(List<String> quarantineDirs) {

		List<QuarantineItem> result = new LinkedList<QuarantineItem>();
		List<File> sortedFileList = new LinkedList<File>();

		for (String dir : quarantineDirs) {
			File quarantineDir = new File(dir);
			// There is no exists() check here. For a missing folder listFiles returns null, and
			// the null test covers that.
			File[] files = quarantineDir.listFiles(new QuarantineFileFilter());
			if (files != null && files.length > 0) {
				Collections.addAll(sortedFileList, files);
			}
		}

		// The files from all folders are merged and then sorted as one list, in whatever order
		// FileNameComparator defines.
		sortFiles(sortedFileList);

		for (File file : sortedFileList) {
			// Files the native query rejects are dropped, so this list can be shorter than what
			// countQuarantined reports.
			QuarantineItem item = queryFile(file.getAbsolutePath());
			if (item != null) {
				result.add(item);
			}
		}

		return result;
	}

	private static void sortFiles(List<File> allFiles) {
	       Collections.sort(allFiles, new FileNameComparator());
	}

	/**
	 * Deletes an item from the quarantine
	 * @param quarantinePath Path to the quarantined file
	 * @return true on success
	 */
	public static boolean deleteFile(String quarantinePath) {
		return removeFile(quarantinePath.getBytes()) == 0;
	}


	private static native int insert(byte[] name, byte[] path, byte[] description);


	private static native int removeFile(byte[] quarantinePath);

	private static native int restore(byte[] quarantinePath, int mode, byte[] restorePath);

	private static native int query(byte[] strFile, int[] intsBuffer, byte[] pathBuffer, int[] pathLength,
			byte[] threatBuffer, int[] threatLength);
}
