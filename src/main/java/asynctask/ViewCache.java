/*
 * Declares a static slot for a shared ViewCache instance.
 */
package asynctask;

import android.util.SparseArray;

import java.util.ArrayList;

public final class ViewCache {
    public static ViewCache instance;

    public ViewCache() {
        new ArrayList();
        new SparseArray();
    }
}
