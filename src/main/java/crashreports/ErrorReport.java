package crashreports;

/**
 * One stored error report, known by the name of its file in ReportStore.
 */
public final class ErrorReport {
    /**
     * A file name inside ReportStore.directory, not a full path.
     */
    public final String name;

    public ErrorReport(String name) {
        this.name = name;
    }
}
