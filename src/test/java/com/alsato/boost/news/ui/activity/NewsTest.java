/*
 * Exercises the news flow from a push message to the article screen. push hands a news payload
 * straight to the messaging service, and waitForNewsNotification polls for the news notification.
 * tap follows the notification's content intent through the landing and main screens to the
 * activity they start. Further tests cover news arriving on a locked screen, which is stored and
 * later shown through the receiver, and the developer screen that opens a typed address in debug
 * mode.
 */
package com.alsato.boost.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.news.receiver.NewsNotificationReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.welvelix.common.push.service.PushFirebaseMessagingService;
import com.welvelix.common.ui.thinklist.ThinkList;

import app.jump.NotificationReminder;
import app.news.DelayedNewsManager;
import app.push.PushManager;
import app.push.PushRouter;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** News: a pushed item becomes a notification whose tap opens the article; delayed news; the developer screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app keeps these per process; each test has a new application.
        PushRouter.instance = null;
        PushManager.instance = null;
        NotificationReminder.instance = null;
    }

    /**
     * Wraps the news object in a data payload with action_type news. It calls onMessageReceived
     * directly on a created service, so no messaging transport is involved.
     */
    private void push(String newsJson) {
        Bundle b = new Bundle();
        b.putString("push_id", "p1");
        b.putString("time", "1700000000");
        b.putString("data", "{\"action_type\":\"news\",\"data\":" + newsJson + "}");
        Robolectric.buildService(PushFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
    }

    /** The notification is posted from the code's own thread (it may wait for an image). */
    private Notification waitForNewsNotification() throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 5 s (100 × 50 ms) for the notification with id 230531, returning null on
        // timeout.
        for (int i = 0; i < 100; i++) {
            Notification n = Shadows.shadowOf(nm).getNotification(230531);
            if (n != null) return n;
            Thread.sleep(50);
        }
        return null;
    }

    /** Follows the tapped notification: launcher -> home -> the feature the jump names. */
    private Intent tap(Notification n) throws InterruptedException {
        Intent launch = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        // The notification opens the landing screen, not the article.
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        // Written before the landing screen is built, so the values are already stored when it
        // starts.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putBoolean("is_agreement_agreed", true).putInt("launch_times", 3).apply();
        Activity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
        Intent toMain = null;
        // Advances the looper one second at a time, with a short real sleep between rounds, for up
        // to 40 rounds until the landing screen starts its next activity.
        for (int i = 0; i < 40 && toMain == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            toMain = Shadows.shadowOf(landing).getNextStartedActivity();
            if (toMain == null) Thread.sleep(100);
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Given the forwarded intent, the main screen starts the feature named by the jump, and
        // that intent is returned.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pushedNewsIsNotifiedAndItsTapOpensTheArticle() throws Exception {
        // A complete item: title, summary, content address and tracking id.
        push("{\"news_title\":\"Big story\",\"summary\":\"Read it\",\"content_url\":\"https://news.local/a\",\"tracking_id\":\"t1\"}");
        Notification n = waitForNewsNotification();
        assertNotNull(n);
        assertEquals("Big story", n.extras.getString(Notification.EXTRA_TITLE));

        Intent open = tap(n);
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        assertEquals("https://news.local/a", Shadows.shadowOf(news.webView).getLastLoadedUrl());
        // After setup the progress view is gone and the screen stays open.
        assertEquals(View.GONE, news.progressDialogView.getVisibility());
        assertFalse(news.isFinishing());
    }

    @Test
    public void newsArrivingOnALockedScreenWaitsForTheUnlockAndInvalidNewsIsDropped() throws Exception {
        // Missing tracking id: nothing is shown or kept.
        push("{\"news_title\":\"x\",\"content_url\":\"https://news.local/x\"}");
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        Shadows.shadowOf(km).setKeyguardLocked(true);
        push("{\"news_title\":\"Later\",\"content_url\":\"https://news.local/b\",\"tracking_id\":\"t2\"}");
        // With the keyguard locked, the valid item is kept as delayed news rather than posted.
        assertEquals("t2", DelayedNewsManager.getDelayedNews(app).trackingId);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification at all, which also confirms the earlier item without a tracking id was
        // not posted.
        assertEquals(0, Shadows.shadowOf(nm).size());

        // A minute after the unlock the alarm fires the receiver: shown once, then forgotten.
        Shadows.shadowOf(km).setKeyguardLocked(false);
        // Called directly on the application context with an explicit intent to the receiver.
        new NewsNotificationReceiver().onReceive(app, new Intent(app, NewsNotificationReceiver.class));
        assertNull(DelayedNewsManager.getDelayedNews(app));
        Notification n = waitForNewsNotification();
        assertEquals("Later", n.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent marks the item as delayed inside its params bundle.
        assertTrue(Shadows.shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("params").getBoolean("news://is_delayed"));

        // Started without an address, the news screen closes.
        assertTrue(Robolectric.buildActivity(NewsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void developerScreenOpensTheTypedAddressInDebugMode() {
        FragmentActivity dev = Robolectric.buildActivity(NewsDeveloperActivity.class).setup().get();
        ThinkList list = dev.findViewById(R.id.tl_main);
        // measure(0, 0) passes unspecified specs, so the list sizes to its content before layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        ((android.view.ViewGroup) list).getChildAt(0).performClick();
        // Lets the dialog fragment's transaction run, so the fragment is present in the manager.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) dev.getSupportFragmentManager().getFragments().get(0);
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog.getDialog();
        // The dialog's text field is found by searching its view tree.
        EditText edit = findEdit(alert.getWindow().getDecorView());
        edit.setText("not a url");
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // An address that is not valid starts nothing.
        assertNull(Shadows.shadowOf(dev).getNextStartedActivity());
        edit.setText("news.local/page");
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent open = Shadows.shadowOf(dev).getNextStartedActivity();
        assertEquals("https://news.local/page", open.getStringExtra(NewsActivity.EXTRA_CONTENT_URL));
        assertTrue(open.getBooleanExtra(NewsActivity.EXTRA_IS_DEBUG, false));
    }

    /**
     * Depth-first search returning the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
