/*
 * Callback that receives a load's result, plus log messages with a level and an optional
 * throwable.
 */
package app.loader;

import androidx.annotation.Nullable;

public interface LoadListener<T> {
    void onResult(LoadResult<T> result);

    void onLog(int level, String message, @Nullable Throwable throwable);
}
