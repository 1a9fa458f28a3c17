/*
 * Empty abstract base over Android's AsyncTask that adds no behavior of its own.
 */
package app.core2;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
