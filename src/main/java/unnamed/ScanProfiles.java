package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ScanProfiles {

	/**
	 * Level 0 scans apps, 1 adds media, 2 adds system apps and the Android system; any other level
	 * yields an empty, modifiable list.
	 */
	public static List<ScanRequest> forScanLevel(int scanLevel) {
		List<ScanRequest> tasks;

		switch (scanLevel) {
		case 0:
			tasks = basicScanTasks();
			break;

		case 1:
			tasks = standardScanTasks();
			break;
		case 2:
			tasks = fullScanTasks();
			break;

		default:
			tasks = new LinkedList<ScanRequest>();
			break;

		}

		return tasks;
	}

	private static List<ScanRequest> basicScanTasks() {
		ScanSettings options = buildOptions(true, 7, true, true, false, true);
		List<ScanRequest> ret = new LinkedList<ScanRequest>();
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
		return ret;
	}

	private static List<ScanRequest> standardScanTasks() {
		ScanSettings options = buildOptions(true, 7, true, true, false, true);
		List<ScanRequest> ret = new LinkedList<ScanRequest>();
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
		// Media paths are read at call time, so each call reflects current storage.
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_MEDIA, options, toFileSpecs(AndroidVersion.getMediaPaths().toArray(new String[0]))));
		return ret;
	}

	private static List<ScanRequest> fullScanTasks() {
		// Unlike the basic and standard profiles, the first argument is false and the level is 8.
		ScanSettings options = buildOptions(false, 8, true, true, false, true);
		List<ScanRequest> ret = new LinkedList<ScanRequest>();
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_APPLICATIONS, options));
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_MEDIA, options, toFileSpecs(AndroidVersion.getMediaPaths().toArray(new String[0]))));
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_SYSTEM_APPLICATIONS, options));
		// These paths are passed as the file list of the Android system scan.
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_ANDROID_SYSTEM, options, toFileSpecs(defaultExcludedPaths())));
		return ret;
	}

	public static List<ScanRequest> onAccessScanTasks(EncodableValue extra) {
		// On-access scans never set the statistics flag.
		ScanSettings options = buildOptions(false, 15, true, true, false, false);
		List<ScanRequest> ret = new LinkedList<ScanRequest>();
		ret.add(new ScanRequest(ScanRequest.ScanType.SCAN_ON_ACCESS, options, extra));
		return ret;
	}

	public static ScanSettings defaultScanOptions() {
		return buildOptions(true, 4, true, true, true, false);
	}

	private static ScanSettings buildOptions(boolean ignoreCleanFiles, int level, boolean includeArchives, boolean includeMemory, boolean includeBoot, boolean sendStats) {
		ScanSettings opts = new ScanSettings();
		opts.setApplications(ignoreCleanFiles);
		opts.setLevel(level);
		opts.setArchives(includeArchives);
		opts.setMemory(includeMemory);
		opts.setBoot(includeBoot);
		// Flag 1 is set only when sendStats is requested and statistics are enabled in the product
		// info; otherwise 0.
		opts.setFlags((sendStats && ProductInfoProvider.getProductInfo().statisticsEnabled) ? 1 : 0);
		return opts;
	}

	private static EncodableValue[] toFileSpecs(String[] paths) {
		EncodableValue[] files = new EncodableValue[paths.length];

		for (int i = 0; i < paths.length; ++i) {
			files[i] = new EncodableValue(paths[i]);
		}

		return files;
	}

	private static String[] defaultExcludedPaths() {
		return new String[] { "/data/", "/cache/", "/system/etc/", "/system/bin/" };
	}

}
