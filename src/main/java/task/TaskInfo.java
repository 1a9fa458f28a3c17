package task;

/**
 * The app seen in the foreground: the package of the top activity, the package of the task's base
 * activity (null when unknown) and the top activity's class name (null when unknown).
 */
public final class TaskInfo {

    /**
     * Unlike the other two fields, this one is not described as possibly null; check those two
     * before use.
     */
    public final String topPackageName;
    public final String basePackageName;
    public final String className;

    public TaskInfo(String topPackageName, String basePackageName, String className) {
        this.topPackageName = topPackageName;
        this.basePackageName = basePackageName;
        this.className = className;
    }
}
