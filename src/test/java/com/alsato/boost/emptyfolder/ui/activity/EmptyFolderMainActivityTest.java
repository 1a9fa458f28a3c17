/*
 * Tests the empty-folder feature across its screens. Folders are created under external storage
 * and the main activity scans them during setup. The test checks the found paths, the count and
 * the clean button, then starts the clean screen from the main screen's intent and lets it delete
 * the folders. When nothing is empty, the main screen goes straight to the result screen with a
 * flag. The third test switches the Android-folder setting through its dialog and a simulated tree
 * pick; the setting, stored in the "empty_folder" preferences, decides whether folders under
 * Android are scanned.
 */
package com.alsato.boost.emptyfolder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.model.ValueHolder;

@RunWith(RobolectricTestRunner.class)
public class EmptyFolderMainActivityTest {

    /**
     * Creates the folder and any missing parents under external storage, and returns it whether or
     * not it already existed.
     */
    private static File dir(String relPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), relPath);
        dir.mkdirs();
        return dir;
    }

    /**
     * Uses a set so the checks ignore the order in which the adapter lists folders.
     */
    private static Set<String> found(EmptyFolderMainActivity activity) {
        Set<String> paths = new HashSet<>();
        for (ValueHolder holder : activity.pathAdapter.items) {
            paths.add(holder.value);
        }
        return paths;
    }

    /**
     * Builds the main screen, whose setup starts the scan, and waits for the background work so
     * the results are in the adapter.
     */
    private static EmptyFolderMainActivity scan() {
        EmptyFolderMainActivity activity = Robolectric.buildActivity(EmptyFolderMainActivity.class).setup().get();
        Tasks.settle();
        return activity;
    }

    @Test
    public void findsEmptyFoldersNestedOnesIncludedAndCleansThem() throws Exception {
        Tasks.grantStorage();
        File empty = dir("Empty");
        File nested = dir("Nested");
        File nestedA = dir("Nested/a");
        File nestedB = dir("Nested/a/b");
        File full = dir("Full");
        File fullSub = dir("Full/sub");
        // Full holds a file and so is not empty, while its sub folder is.
        Tasks.file("Full/note.txt", 10, 'x');

        EmptyFolderMainActivity activity = scan();

        // Nested/a/b is empty, so a and Nested, which hold only empty folders, count as empty too.
        // Adding Empty and Full/sub makes 5; Full is excluded because of note.txt.
        Set<String> expected = new HashSet<>(List.of(empty.getAbsolutePath(), nested.getAbsolutePath(),
                nestedA.getAbsolutePath(), nestedB.getAbsolutePath(), fullSub.getAbsolutePath()));
        assertEquals(expected, found(activity));
        assertEquals("5", activity.countText.getText().toString());
        assertEquals(View.VISIBLE, activity.cleanButton.getVisibility());

        activity.cleanButton.performClick();
        // Clicking clean starts the clean screen with an intent and finishes the main screen.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanEmptyFolderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The same intent is handed to the clean screen, which deletes during setup. The extra
        // five seconds of looper time let its delayed posts finish before the disk and title are
        // checked.
        CleanEmptyFolderActivity clean = Robolectric.buildActivity(CleanEmptyFolderActivity.class, next).setup().get();
        Tasks.settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Once Nested is deleted, a and b beneath it cannot exist, so checking the top folders is
        // enough.
        assertFalse(empty.exists() || nested.exists() || fullSub.exists());
        assertTrue(full.exists());
        assertEquals(5, clean.cleanedCount);
        assertEquals(clean.getString(R.string.text_msg_empty_folders_cleaned, 5), clean.titleText.getText().toString());
    }

    @Test
    public void nothingEmptyOpensTheAllCleanedResult() throws Exception {
        Tasks.grantStorage();
        Tasks.file("Docs/a.txt", 10, 'x');
        EmptyFolderMainActivity activity = scan();

        // With no empty folder found, the main screen starts the next screen by itself, with
        // no_need_to_clean_empty_folder set to true.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("no_need_to_clean_empty_folder", false));
        CleanEmptyFolderActivity clean = Robolectric.buildActivity(CleanEmptyFolderActivity.class, next).setup().get();
        assertEquals(clean.getString(R.string.text_msg_all_empty_folders_cleaned), clean.titleText.getText().toString());
    }

    @Test
    public void androidFolderIsScannedOnlyWhenTheSettingIsOnAndAccessGranted() throws Exception {
        Tasks.grantStorage();
        // The final scan reports only Android/media/com.example and its parent. The empty cache
        // folder under Android/data, whose parent holds keep.bin, is not among the results.
        File emptyInAndroid = dir("Android/media/com.example");
        dir("Android/data/com.example/cache");
        Tasks.file("Android/data/keep.bin", 10, 'x');
        Tasks.file("Pictures/p.jpg", 10, 'x');

        // Off by default: the Android folder is left alone.
        EmptyFolderMainActivity activity = scan();
        // With the setting off, nothing outside Android is empty (Pictures holds p.jpg), so the
        // scan goes straight to the all-clean result.
        assertTrue(Shadows.shadowOf(activity).getNextStartedActivity().getBooleanExtra("no_need_to_clean_empty_folder", false));

        // The settings screen opens from the title bar; turning the option on asks for Android/data access.
        activity = Robolectric.buildActivity(EmptyFolderMainActivity.class).setup().get();
        Tasks.settle();
        // This screen also starts the all-clean result during setup. Taking that intent off the
        // queue lets the next call return the settings intent.
        Shadows.shadowOf(activity).getNextStartedActivity();
        ViewGroup buttons = activity.findViewById(R.id.title_bar).findViewById(R.id.ll_right_button_container);
        // The first button in the title bar's right-hand container opens the settings screen.
        buttons.getChildAt(0).findViewById(R.id.ib_right_button).performClick();
        Intent settingsIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(EmptyFolderSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        EmptyFolderSettingsActivity settings = Robolectric.buildActivity(EmptyFolderSettingsActivity.class, settingsIntent).setup().get();
        Context app = RuntimeEnvironment.getApplication();

        // "Not now" turns it off again.
        settings.scanToggleItem.performClick();
        ShadowLooper.idleMainLooper();
        // The toggle stores the option as on at once, before any access is granted, and then shows
        // the access dialog.
        assertTrue(app.getSharedPreferences("empty_folder", 0).getBoolean("need_to_scan_android_folder_v2", false));
        DialogFragment grant = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("RequireDocumentApiForAndroidDataDialogFragment");
        // The negative button sets the stored option back to false.
        grant.getDialog().findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(app.getSharedPreferences("empty_folder", 0).getBoolean("need_to_scan_android_folder_v2", true));

        // "Grant" opens the folder picker; picking Android/data keeps the option on.
        settings.scanToggleItem.performClick();
        ShadowLooper.idleMainLooper();
        grant = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("RequireDocumentApiForAndroidDataDialogFragment");
        grant.getDialog().findViewById(R.id.btn_positive).performClick();
        // The positive button starts two activities in order, the guide and then the picker. The
        // first queued intent is taken off and only checked for a component.
        assertNotNull(Shadows.shadowOf(settings).getNextStartedActivity().getComponent()); // the guide over the picker
        Intent picker = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The tree URI names the primary volume's Android/data folder in the external storage
        // documents provider. Returning it with RESULT_OK leaves the option on.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        Shadows.shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(app.getSharedPreferences("empty_folder", 0).getBoolean("need_to_scan_android_folder_v2", false));

        // With the option now on, the new scan includes folders under Android.
        activity = scan();
        assertEquals(new HashSet<>(List.of(emptyInAndroid.getAbsolutePath(), emptyInAndroid.getParent())), found(activity));
    }
}
