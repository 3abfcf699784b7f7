/*
 * Keeps crash reports as text files in one directory. writeReport creates a log holding the
 * wall-clock time, the run time and the error's stack trace, while listing, reading, trimming and
 * clearing act on whatever files that directory holds. The path sits in a static field that each
 * constructor call overwrites, so every instance uses the path passed most recently. Reports are
 * ordered newest first by sorting their names in descending order, which works because each name
 * embeds the creation time in milliseconds. The path is joined straight onto the file name, so it
 * must end with a separator.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class CrashReportStorage {
    private static String directory;

    public CrashReportStorage(String directory) {
        CrashReportStorage.directory = directory;
    }

    public void clearReports() {
        FileUtils.deleteRecursively(this.getDirectory());
    }

    public void trimReports() {
        // After the newest-first sort, indices from 5 upward are the oldest reports; with 7 files,
        // indices 5 and 6 are deleted and 5 remain.
        int keep = 5;
        File[] files = this.sortedReportFiles();
        if(files != null && files.length > keep) {
            int index;
            for(index = keep; index < files.length; ++index) {
                files[index].delete();
            }
        }
    }

    public List<String> listReports() {
        // Returns absolute paths in directory-listing order, unsorted; a missing directory gives
        // an empty list, not null.
        File[] files = new File(this.getDirectory()).listFiles();
        LinkedList<String> result = new LinkedList<String>();
        if(files != null) {
            File[] reportFiles = files;
            int length = reportFiles.length;
            int index;
            for(index = 0; index < length; ++index) {
                File file = reportFiles[index];
                result.add(file.getAbsolutePath());
            }
        }

        return result;
    }

    private File[] sortedReportFiles() {
        File[] files = new File(this.getDirectory()).listFiles();
        // listFiles returns null when the directory does not exist, and every caller checks for
        // that.
        if(files != null && files.length > 0) {
            Arrays.sort(files, new ReportNameComparator(this));
        }

        return files;
    }

    public String getLatestReport() {
        String result;
        File[] files = this.sortedReportFiles();
        if(files != null && files.length > 0) {
            // Index 0 is the newest report because of the descending name sort.
            result = FileUtils.readText(files[0]);
        }
        else {
            result = null;
        }

        return result;
    }

    public void writeReport(CrashError error) {
        try {
            // Creates the directory first so that the FileWriter does not fail on a missing
            // parent.
            new File(this.getDirectory()).mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(this.newReportPath()));
            writer.write("Timestamp: ");
            writer.write(this.formatTimestamp(System.currentTimeMillis()));
            writer.write("\n");
            writer.write("RunTime: ");
            writer.write(this.formatDuration(Trace.getRunTime()));
            writer.write("\n");
            error.printStackTrace(writer);
            writer.write("\n");
            writer.close();
        }
        catch (IOException exception) {
            // If any write fails, the report is lost and only this log line records it.
            Logger.log(16, NativeCrashHandler.class, "${279}");
        }
    }

    public void logLatestReport() {
        String latestReport = this.getLatestReport();
        // Blank or missing reports are skipped; the marker argument tells Logger that the text
        // already holds a trace, so Logger does not append one of its own.
        if(!TextUtils2.isEmpty(latestReport)) {
            Logger.log(16, NativeCrashHandler.class, latestReport, "DO_NOT_PRINT_STACK_TRACE");
        }
    }

    private String formatTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'");
        // Uses GMT so the time matches the literal Z suffix in the pattern.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(timestamp));
    }

    private String formatDuration(long duration) {
        // Example: 90061000 ms gives 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 90061 % 60
        // = 1 second, so the result is "1d 01h 01m 01s", formatted in the default locale.
        return TextUtils2.format("%dd %02dh %02dm %02ds", duration / (1000L * 3600L * 24L), duration / (1000L * 3600L) % 24L, duration / 60000L % 60L, duration / 1000L % 60L);
    }

    private String getDirectory() {
        return CrashReportStorage.directory;
    }

    private String newReportPath() {
        // Builds nativecrash<millis>.log; while the millisecond counts have the same number of
        // digits, name order matches time order, and two reports written in the same millisecond
        // share one path.
        return this.getDirectory() + "nativecrash" + String.valueOf(System.currentTimeMillis()) + ".log";
    }
}
