/*
 * Holds one export request made of the export kind, a data string and experiment options. The
 * static factory sets all three fields through the setters and always picks the single export kind
 * the nested enum defines, so callers pass only the data and the options.
 */
package unnamed;

public class ABTestingExportRequest {
    private ExportType exportType;
    private String data;
    private ExperimentData exportOptions;

    /**
     * Returns a new request; neither argument is checked for null.
     */
    public static ABTestingExportRequest createExportRequest(String data, ExperimentData exportOptions) {
        ABTestingExportRequest request = new ABTestingExportRequest();
        request.setExportType(ExportType.EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT);
        request.setData(data);
        request.setExportOptions(exportOptions);
        return request;
    }

    public ExportType getExportType() {
        return this.exportType;
    }

    public void setExportType(ExportType exportType) {
        this.exportType = exportType;
    }

    public String getData() {
        return this.data;
    }

    public ExperimentData getExportOptions() {
        return this.exportOptions;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExportOptions(ExperimentData exportOptions) {
        this.exportOptions = exportOptions;
    }

    public static enum ExportType {
        EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT
    }
}
