/*
 * Background worker that checks a version server for a newer app build and downloads its APK.
 * process casts each message to NewVersionRequest and dispatches on its command. A check posts a
 * version request built from the config given to setVersionCheckConfig, parses the XML reply,
 * compares versions, and downloads the APK into the download directory when connectivity allows
 * it. A download command fetches the given version directly. Both paths pass the UpdateInfo to
 * setResult with the APK path set once a file is in place, and report progress through
 * notifyState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class AppVersionUpdater extends BillingCallbacks implements ServiceComponent, HttpRequest.ProgressListener {
    private VersionRequestData versionCheckConfig;

    @Override
    protected boolean process(Object message) {
        return handleRequest((NewVersionRequest) message);
    }

    protected boolean handleRequest(NewVersionRequest request) {
        boolean flag = false;
        switch (request.getCommand()) {
            case TRY_NEW_VERSION:
                flag = checkForNewVersion();
                break;
            case START_DOWNLOADING_NEW_VERSION:
                flag = startDownloadingNewVersion2(request.getVersionInfo());
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Returns true unless an APK download was attempted and failed. A missing reply, unparsable
     * info or no newer version all return true with no result set.
     */
    private boolean checkForNewVersion() {
        boolean flag = true;
        XmlTreeParser versionXml = downloadVersionInfo();
        if (versionXml != null) {
            UpdateInfo versionInfo = VersionRequests.parseVersionResponse(versionXml);
            if (versionInfo != null && isNewVersionAvailable(versionInfo)) {
                String apkPath = buildApkPath(versionInfo);
                if (apkPath != null && !isApkAlreadyDownloaded(versionInfo, apkPath)) {
                    // When connectivity does not allow downloads, the result is still set, but
                    // without an APK path.
                    if (ConnectivityInfo.isDownloadAllowed()) {
                        flag = downloadApk(versionInfo, apkPath);
                        if (flag) {
                            versionInfo.setApkPath(apkPath);
                        }
                    }
                } else {
                    // Reached when a complete file already exists or when there is no download
                    // directory; in that case the path set is null.
                    versionInfo.setApkPath(apkPath);
                }
                setResult(versionInfo);
            }
        }
        return flag;
    }

    /**
     * Downloads without comparing versions or checking connectivity; a null UpdateInfo returns
     * false without logging.
     */
    private boolean startDownloadingNewVersion2(UpdateInfo versionInfo) {
        if (versionInfo != null) {
            String apkPath = buildApkPath(versionInfo);
            if (apkPath != null && downloadApk(versionInfo, apkPath)) {
                versionInfo.setApkPath(apkPath);
                setResult(versionInfo);
                return true;
            }
            Logger.log(8, AppVersionUpdater.class, new Object[]{"startDownloadingNewVersion() download error"});
        }
        return false;
    }

    public void setVersionCheckConfig(VersionRequestData versionCheckConfig) {
        this.versionCheckConfig = versionCheckConfig;
    }

    public XmlTreeParser downloadVersionInfo() {
        XmlTreeParser result = null;
        // The connection is closed in finally on every path, including a failed send or an
        // exception while parsing.
        HttpRequest request = new HttpRequest(SettingsAccessor.getSetting(SettingKey.VERSION_CHECK_SERVER_URL), 6, true, true);
        try {
            request.setConnectTimeout(5000);
            // Returns null when the request body can't be sent; a successful reply is buffered
            // fully in memory before parsing.
            if (request.sendString(VersionRequests.buildVersionRequest(this.versionCheckConfig))) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                request.downloadTo(stream);
                XmlTreeParser parsed = XmlTreeParser.parse5(new ByteArrayInputStream(stream.toByteArray()));
                return parsed;
            }
        } finally {
            request.disconnect2();
        }
        return result;
    }

    private boolean isNewVersionAvailable(UpdateInfo versionInfo) {
        // Only NEW_VERSION_AVAILABLE counts; any other comparison result means no update.
        if (VersionRequests.compareVersions(DeviceInfo.getVersion(), versionInfo.getVersion()) == VersionState.NEW_VERSION_AVAILABLE) {
            return true;
        }
        return false;
    }

    private boolean isApkAlreadyDownloaded(UpdateInfo versionInfo, String path) {
        File file = new File(path);
        // A file counts as downloaded only when its length equals the advertised size, so a file
        // of any other size is downloaded again.
        if (file.exists() && versionInfo.getFileSize() == file.length()) {
            return true;
        }
        return false;
    }

    private String buildApkPath(UpdateInfo versionInfo) {
        String directory = PathHelper.getDownloadDirectory();
        if (!TextUtils2.isEmpty(directory)) {
            // No separator is inserted: the directory "/downloads/" and version 2.1 give
            // "/downloads/ems2.1.apk".
            return directory + "ems" + versionInfo.getVersion() + ".apk";
        }
        return null;
    }

    /**
     * State 1 announces the start and onProgress reports state 2 with the progress value. The file
     * is saved under tmp.tmp in the download directory and renamed to the final path only after
     * saveToFile succeeds.
     */
    private boolean downloadApk(UpdateInfo versionInfo, String path) {
        notifyState(1, null);
        HttpRequest request = new HttpRequest(versionInfo.getDownloadUrl(), 2, false);
        String tempPath = PathHelper.getDownloadDirectory() + "tmp.tmp";
        request.setProgressListener(this);

        if (request.saveToFile(tempPath)) {
            new File(tempPath).renameTo(new File(path));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onProgress(int progress) {
        notifyState(2, Integer.valueOf(progress));
    }
}
