/*
 * Exercises the similar-photo screen end to end. photo() paints synthetic scenes, saves them as
 * JPEGs under external storage and registers each in the media store, and scan() opens the screen
 * and waits for its background grouping. The first test follows selection, the full-screen viewer,
 * cleaning into the photo bin and restoring. The second covers the reminder's timing rules, kept
 * in shared preferences, and the developer toggle for debug info.
 */
package com.alsato.boost.alvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.MediaRows;
import com.alsato.boost.cleanertest.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.jump.NotificationReminder;
import app.reminder.ReminderBase;
import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;

/** Similar photos: photos are real JPEG files listed in the media store, so bitmaps decode natively. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlvaVelMainActivityTest {
    /**
     * Fixed base for taken times; the first test spaces its photos 10 s apart from it, so their
     * order by date is known.
     */
    static final long T0 = 1_700_000_000_000L;

    /** A 240x240 photo of one of four scenes (0..3) in its own colours; a noisy copy is the same scene, sharper. */
    static File photo(String name, int scene, boolean noisy, long takenTime) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Seeded by the name's hash, so a noisy photo gets the same noise on every run.
        Random random = new Random(name.hashCode());
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                double v;
                // Each scene gives a different brightness offset v around mid-grey: crossing waves
                // for 0, rings centred on (100, 140) for 1, diagonal stripes for 2, and a
                // checkerboard of 60 by 80 pixel blocks for 3.
                if (scene == 0) {
                    v = 60 * Math.sin(x / 20.0) + 50 * Math.cos(y / 30.0);
                } else if (scene == 1) {
                    v = 80 * Math.cos(Math.hypot(x - 100, y - 140) / 25.0);
                } else if (scene == 2) {
                    v = 70 * Math.sin((x + 2 * y) / 35.0);
                } else {
                    // Example: x = 70, y = 10 gives 70 / 60 + 10 / 80 = 1 + 0, which is odd, so v
                    // = 60 in that block.
                    v = ((x / 60 + y / 80) % 2 == 0) ? -60 : 60;
                }
                // Grey level 128 + v, plus noise from -12 to 12 when noisy (nextInt(25) gives
                // 0..24), clamped to 0..255; for example v = -60 with noise 5 gives 73.
                int g = (int) Math.max(0, Math.min(255, 128 + v + (noisy ? random.nextInt(25) - 12 : 0)));
                // The level is tinted per scene (grey, green, red, blue), so scenes differ in
                // colour as well as in pattern.
                int color = scene == 0 ? Color.rgb(g, g, g) : scene == 1 ? Color.rgb(g / 2, g, g / 2)
                        : scene == 2 ? Color.rgb(g, g / 3, g / 3) : Color.rgb(g / 3, g / 3, g);
                bitmap.setPixel(x, y, color);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A media store row with the path, taken time and size, so the screen's scan finds the
        // photo through the content resolver.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DATE_TAKEN, takenTime);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * Paths go into a set so that groups compare equal whatever order their photos are in.
     */
    static Set<String> paths(Iterable<AlvaVel> photos) {
        Set<String> paths = new HashSet<>();
        for (AlvaVel photo : photos) {
            paths.add(photo.file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * setup() takes the activity through create, start and resume. The first settle, one simulated
     * second of main-looper time and a second settle then let the background scan finish, run the
     * main-thread callbacks it posts, delayed ones included, and finish any work those callbacks
     * start.
     */
    static AlvaVelMainActivity scan() {
        AlvaVelMainActivity activity = Robolectric.buildActivity(AlvaVelMainActivity.class).setup().get();
        Tasks.settle();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Tasks.settle();
        return activity;
    }

    @Test
    public void findsTwoSimilarPairsKeepsTheSharperAndCleansTheOthersIntoTheBin() throws Exception {
        Tasks.grantStorage();
        MediaRows.install();
        // Two pairs of the same scene with one noisy copy each (scenes 0 and 1), and two lone
        // scenes (2 and 3) that must not be grouped.
        File a1 = photo("a1", 0, true, T0);
        File a2 = photo("a2", 0, false, T0 + 10_000);
        File b1 = photo("b1", 1, false, T0 + 20_000);
        File b2 = photo("b2", 1, true, T0 + 30_000);
        File c = photo("c", 2, false, T0 + 40_000);
        File d = photo("d", 3, false, T0 + 50_000);

        // Robolectric's native graphics must first be used for decoding on the test thread: its JNI
        // constants fail to load when an app worker thread is the first to decode (the JVM aborts).
        android.graphics.BitmapFactory.decodeFile(a1.getAbsolutePath()).recycle();
        AlvaVelMainActivity activity = scan();

        List<PhotoGroup> groups = activity.adapter.groups;
        assertEquals(2, groups.size());
        Set<Set<String>> found = new HashSet<>();
        Set<String> selected = new HashSet<>();
        for (PhotoGroup group : groups) {
            found.add(paths(group.photos));
            selected.addAll(paths(group.selectedPhotos));
        }
        assertEquals(Set.of(Set.of(a1.getAbsolutePath(), a2.getAbsolutePath()), Set.of(b1.getAbsolutePath(), b2.getAbsolutePath())), found);
        // The sharper (noisy) photo of each pair is kept, the other selected.
        assertEquals(Set.of(a2.getAbsolutePath(), b1.getAbsolutePath()), selected);
        // The keep-best box starts checked, matching the selection above, which leaves one photo
        // per group unselected.
        assertTrue(activity.keepBestCheckBox.isChecked());

        // Tapping a photo opens it full screen with its place in the group.
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.rv_photos);
        // Measured and laid out by hand so the RecyclerView binds view holders that can be looked
        // up by position.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            // Holders of other types are passed over, and only the first photo holder is tapped.
            if (holder instanceof app.alvavel.ui.AlvaVelAdapter.PhotoViewHolder) {
                holder.itemView.performClick();
                break;
            }
        }
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AlvaVelImageViewActivity.class.getName(), view.getComponent().getClassName());
        AlvaVelImageViewActivity viewer = Robolectric.buildActivity(AlvaVelImageViewActivity.class, view).setup().get();
        // That photo is the first of a two-photo group, so the title reads 1 / 2.
        assertEquals("1 / 2", ((android.widget.TextView) viewer.findViewById(R.id.th_tv_title)).getText().toString());

        activity.cleanButton.performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation dialog is the most recently added fragment, so it is taken from the end
        // of the list.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Idling runs the dialog's click, then settle waits for the cleaning work that the click
        // starts.
        Tasks.settle();

        // Only the two selected photos have left their paths; the kept pair members and the lone
        // photos are untouched.
        assertFalse(a2.exists() || b1.exists());
        assertTrue(a1.exists() && b2.exists() && c.exists() && d.exists());
        // Each group is down to one photo, and the adapter ends with no groups.
        assertTrue(activity.adapter.groups.isEmpty());

        // The title bar's bin button opens the photo recycle bin, which lists both; restoring puts them back.
        ViewGroup buttons = activity.findViewById(R.id.title_bar).findViewById(R.id.ll_right_button_container);
        buttons.getChildAt(0).findViewById(R.id.ib_right_button).performClick();
        Intent binIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoRecycleBinActivity.class.getName(), binIntent.getComponent().getClassName());
        PhotoRecycleBinActivity bin = PhotoRecycleBinActivityTest.open(binIntent);
        assertEquals(2, PhotoRecycleBinActivityTest.photosIn(bin).size());
        // Both photos were binned in the same clean, so they share the first group; selecting it
        // and restoring empties the bin and puts both files back at their old paths.
        PhotoRecycleBinActivityTest.selectFirstGroup(bin);
        bin.restoreButton.performClick();
        Tasks.until(() -> bin.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(a2.exists() && b1.exists());
        assertEquals(View.VISIBLE, bin.emptyView.getVisibility());
    }

    @Test
    public void reminderFiresUnlessTheScreenWasOpenedWithinADayAndDeveloperScreenTogglesDebugInfo() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("launch_times", 2).apply();
        ReminderBase reminder = NotificationReminder.getInstance(app).createReminder(15);
        // With launch_times at 2 in the main preferences, the reminder is allowed and needed, and
        // exactly one notification has been posted by then.
        assertTrue(reminder.isRemindAllowed());
        assertTrue(reminder.isRemindNeeded());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        assertFalse(reminder.isRemindAllowed());
        // Moving the last reminder two days back lifts the just-reminded block, so the refusal
        // that follows comes only from the screen having been entered an hour ago, within a day.
        app.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE).edit()
                .putLong("last_remind_similar_photos_time", System.currentTimeMillis() - 2 * 86400000L).apply();
        app.getSharedPreferences("similar_photo", Context.MODE_PRIVATE).edit()
                .putLong("last_enter_time", System.currentTimeMillis() - 3600000L).apply();
        assertFalse(reminder.isRemindAllowed());

        // The developer screen (listed by the app's developer menu) turns the debug info on.
        AlvaVelDeveloperActivity developer = Robolectric.buildActivity(AlvaVelDeveloperActivity.class).setup().get();
        // Laid out so its rows are built; the first toggle row found is the debug-info switch, and
        // tapping it stores show_debug_info as true.
        ViewGroup list = developer.findViewById(R.id.tl_main);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View toggle = findToggle(list);
        toggle.performClick();
        assertTrue(app.getSharedPreferences("similar_photo", Context.MODE_PRIVATE).getBoolean("show_debug_info", false));
    }

    /**
     * Depth-first search that returns the first ToggleThinkItem under view, or null if there is
     * none.
     */
    static View findToggle(View view) {
        if (view instanceof com.welvelix.common.ui.thinklist.ToggleThinkItem) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findToggle(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
