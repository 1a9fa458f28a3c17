/*
 * Checks that the network analysis screen shows one row per app, with download and upload summed
 * from the statistics shadows shared with NetworkTrafficTest. That class's prepare installs the
 * app and its two records, and the test adds a third. It then builds the screen, waits for the
 * adapter to fill, and lays the list out to read the row's texts.
 */
package com.alsato.boost.networkanalysis.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficTest;

/** Network analysis: each app's upload and download over 30 days, from the statistics made for the run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetworkTrafficTest.Stats.class, NetworkTrafficTest.StatsList.class})
public class NetworkAnalysisMainActivityTest {

    @Test
    public void listsPerAppUploadAndDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkTrafficTest.prepare(app);
        long mib = NetworkTrafficTest.MIB;
        // One day old, 1 MiB each way. With prepare's 3 + 5 MiB in and 1 + 2 MiB out, the row must
        // read 9 MiB down and 4 MiB up.
        NetworkTrafficTest.records.add(new long[]{System.currentTimeMillis() - 86400000L, 10101, mib, mib});

        NetworkAnalysisMainActivity screen = Robolectric.buildActivity(NetworkAnalysisMainActivity.class).setup().get();
        ViewGroup list = screen.findViewById(R.id.rv_apps);
        // The adapter fills asynchronously, so this polls for up to about 4 s (200 rounds of 20
        // ms). Each round drains the main looper so results posted to it are applied.
        for (int i = 0; i < 200 && screen.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, screen.adapter.getItemCount());
        // Without a real measure and layout the list creates no child rows, and getChildAt(0) has
        // nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("Video", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(FormatUtils.formatSize(1, 9 * mib), ((TextView) row.findViewById(R.id.tv_network_download_stats)).getText().toString());
        assertEquals(FormatUtils.formatSize(1, 4 * mib), ((TextView) row.findViewById(R.id.tv_network_upload_stats)).getText().toString());
    }
}
