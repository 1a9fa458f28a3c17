package whatsappclean;

import android.content.Context;

/**
 * Shared holder of the application context that GroupFilesTask formats its date labels with.
 * GroupFilesTask creates the single instance.
 */
public final class FileGroupManager {

    /**
     * Volatile so that other threads see the instance GroupFilesTask publishes.
     */
    public static volatile FileGroupManager instance;

    public final Context context;

    public FileGroupManager(Context context) {
        this.context = context;
    }
}
