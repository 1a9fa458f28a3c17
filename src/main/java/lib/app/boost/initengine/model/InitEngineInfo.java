package lib.app.boost.initengine.model;

/**
 * One line of the engine-initialisation list: a title, its status text, and whether it is still running.
 */
public final class InitEngineInfo {
    public String title;
    public String info;
    /**
     * The fields stay mutable so a line can be updated in place as its step finishes.
     */
    public boolean inProgress;

    public InitEngineInfo(String title, String info, boolean inProgress) {
        this.title = title;
        this.info = info;
        this.inProgress = inProgress;
    }
}
