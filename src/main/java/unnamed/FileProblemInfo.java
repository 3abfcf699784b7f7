package unnamed;

/**
 * A failed file or application action: the reason and the name of the file or application.
 */
public class FileProblemInfo {
    private FileManipulationProblem errorType;
    private final String fileName;

    public FileProblemInfo(FileManipulationProblem errorType, String fileName) {
        this.errorType = errorType;
        this.fileName = fileName;
    }

    public void setReason(FileManipulationProblem errorType) {
        this.errorType = errorType;
    }

    public FileManipulationProblem getErrorType() {
        return errorType;
    }

    public String getFileName() {
        return fileName;
    }
}
