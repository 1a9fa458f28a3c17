/*
 * Wraps a FragmentActivity behind the ActivityHolder interface so UpdateByGpController can reach
 * it, for example to open the flexible update dialog once the download has finished.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class FragmentActivityHolder implements UpdateByGpController.ActivityHolder  {

    public final Activity activity;

    public FragmentActivityHolder(FragmentActivity activity) {
        this.activity = activity;
    }
}
