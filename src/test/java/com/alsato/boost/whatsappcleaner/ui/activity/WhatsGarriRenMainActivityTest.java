/*
 * Builds a fake messenger folder tree on external storage and runs the scan of the main cleaner
 * screen. It checks each category's size and the displayed total. It then follows a category into
 * its file list and the image viewer, runs the developer junk generator, and cleans a document
 * into the recycle bin. Background work is awaited with Tasks.settle or Tasks.until, and the main
 * looper is idled before any adapter is read.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.cleanertest.Tasks;

import java.io.File;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.core.RecycleBinDirs;
import cleanermodel.JunkMessageItem;
import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;

@RunWith(RobolectricTestRunner.class)
public class WhatsGarriRenMainActivityTest {

    @Test
    public void scansTheMessengerFoldersAndShowsEachCategoryWithItsSize() throws Exception {
        Tasks.grantStorage();
        // The media root under Android/media; the video below is placed under the older root at
        // the top of external storage instead, so both roots are scanned.
        String media = "Android/media/com.whatsapp/WhatsApp/Media/";
        Tasks.file(media + "WhatsApp Images/IMG-1.jpg", 1000, 'i');
        Tasks.file(media + "WhatsApp Images/Sent/IMG-2.jpg", 500, 'i');
        Tasks.file(media + "WhatsApp Images/.nomedia", 10, 'n'); // hidden: not a photo
        Tasks.file("WhatsApp/Media/WhatsApp Video/VID-1.mp4", 4000, 'v');
        Tasks.file(media + "WhatsApp Voice Notes/202401/PTT-1.opus", 300, 'a');
        Tasks.file(media + "WhatsApp Documents/doc.pdf", 2000, 'd');
        Tasks.file("Android/media/com.whatsapp/WhatsApp/.Shared/tmp.bin", 700, 'j');
        Tasks.file("Download/other.bin", 9000, 'o'); // not the messenger's

        WhatsGarriRenMainActivity activity = Robolectric.buildActivity(WhatsGarriRenMainActivity.class).setup().get();
        Tasks.settle();
        // Idles up to five seconds of looper time so that results the scan posts are delivered.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Map<Integer, Long> sizes = new HashMap<>();
        // Unchecked cast; if a type appeared twice, the map would keep the last size seen.
        for (JunkMessageItem item : (List<JunkMessageItem>) activity.adapter.items) {
            sizes.put(item.type, item.size);
        }
        // 6 junk, 2 images, 1 videos, 3 voice notes, 4 audio, 5 documents
        assertEquals(Map.of(6, 700L, 2, 1500L, 1, 4000L, 3, 300L, 4, 0L, 5, 2000L), sizes);
        // 700 + 1500 + 4000 + 300 + 0 + 2000 = 8500 bytes, and 8500 / 1024 ≈ 8.3 matches the text
        // shown.
        assertEquals("8.3", activity.totalSizeView.getText().toString());
    }

    /** Taps the row of the category after the scan; returns the file list it opens. */
    static WhatsGarriRenJunkMessageActivity openCategory(WhatsGarriRenMainActivity activity, int type) {
        // Settles the scan before reading the adapter, which only holds items once the scan is
        // done.
        Tasks.settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int row = 0;
        List<JunkMessageItem> items = activity.adapter.items;
        // The type must be among the items, or get runs past the end and throws
        // IndexOutOfBoundsException.
        while (items.get(row).type != type) {
            row++;
        }
        // The tall layout gives every category row a ViewHolder.
        activity.recyclerView.measure(1080, 4000);
        activity.recyclerView.layout(0, 0, 1080, 4000);
        activity.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(WhatsGarriRenJunkMessageActivity.class, next).setup().get();
    }

    @Test
    public void imagesAreListedNewestFirstInDayGroupsAndATappedOneIsShown() throws Exception {
        Tasks.grantStorage();
        String images = "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/";
        long now = System.currentTimeMillis();
        // a.jpg and b.jpg share the newest time, mid.jpg is three days old, and old.jpg is the
        // largest but ten days old.
        Tasks.file(images + "b.jpg", 300, 'i').setLastModified(now);
        Tasks.file(images + "a.jpg", 100, 'i').setLastModified(now); // same time: by path
        Tasks.file(images + "old.jpg", 900, 'i').setLastModified(now - 10 * 86400000L); // big but old: last
        Tasks.file(images + "mid.jpg", 200, 'i').setLastModified(now - 3 * 86400000L);

        WhatsGarriRenJunkMessageActivity list = openCategory(Robolectric.buildActivity(WhatsGarriRenMainActivity.class).setup().get(), 2);
        Tasks.until(() -> list.fileAdapter != null);
        List<String> order = new java.util.ArrayList<>();
        for (JunkGroup group : (List<JunkGroup>) list.fileAdapter.expandableList.primary) {
            order.add(group.items.stream().map(f -> f.name).collect(java.util.stream.Collectors.joining(",")));
        }
        // Groups follow days from newest to oldest, and equal times order by path, so size never
        // decides the order.
        assertEquals(List.of("a.jpg,b.jpg", "mid.jpg", "old.jpg"), order);

        // Tapping the 3-day-old image (after a group header, 2 images and its own header) shows it alone.
        list.recyclerView.measure(1080, 4000);
        list.recyclerView.layout(0, 0, 1080, 4000);
        // Position 4: header 0, a.jpg 1, b.jpg 2, header 3, mid.jpg 4.
        list.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent view = Shadows.shadowOf(list).getNextStartedActivity();
        WhatsGarriRenImageViewActivity image = Robolectric.buildActivity(WhatsGarriRenImageViewActivity.class, view).setup().get();
        assertEquals("mid.jpg", image.currentFile.name);
        assertEquals("1 / 1", ((TextView) image.titleBar.findViewById(R.id.th_tv_title)).getText().toString());
        image.selectIcon.performClick();
        // The select icon adds the shown file to its group's checked items.
        assertTrue(image.group.checkedItems.contains(image.currentFile));
    }

    @Test
    public void theDeveloperMenuOpensTheMessengerDeveloperScreenWhichCreatesJunk() throws Exception {
        Tasks.grantStorage();
        DeveloperActivity menu = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        ViewGroup rows = menu.findViewById(R.id.tl_main);
        // measure(0, 0) passes UNSPECIFIED for both dimensions, and layout then places the rows so
        // clicks reach them.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.getChildAt(14).performClick(); // "WhatsGarriRen"
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(WhatsGarriRenDeveloperActivity.class.getName(), next.getComponent().getClassName());
        WhatsGarriRenDeveloperActivity developer = Robolectric.buildActivity(WhatsGarriRenDeveloperActivity.class, next).setup().get();
        ViewGroup items = developer.findViewById(R.id.tl_main);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.getChildAt(0).performClick(); // "Create Junks"
        File junk = new File(android.os.Environment.getExternalStorageDirectory(), "WhatsApp/.trash/junk_0");
        Tasks.until(junk::exists);
        // 10 MiB: 10 × 1024 × 1024 = 10485760 bytes.
        assertEquals(10 * 1024 * 1024, junk.length());
    }

    @Test
    public void cleaningADocumentMovesItToTheFileBinWhichListsIt() throws Exception {
        Tasks.grantStorage();
        File doc = Tasks.file("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents/doc.pdf", 2000, 'd');
        WhatsGarriRenMainActivity activity = Robolectric.buildActivity(WhatsGarriRenMainActivity.class).setup().get();
        WhatsGarriRenJunkMessageActivity list = openCategory(activity, 5);
        Tasks.until(() -> list.expandableAdapter != null);
        list.recyclerView.measure(1080, 1920);
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_select).performClick();
        ShadowLooper.idleMainLooper();
        list.cleanButton.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("ConfirmCleanDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The clean finishes in the background, so the test waits until the source file is gone.
        Tasks.until(() -> !doc.exists());
        assertFalse(doc.exists());
        // The messenger bin directory now holds exactly one entry, the moved document.
        assertEquals(1, RecycleBinDirs.getWhatsappDir(RuntimeEnvironment.getApplication()).list().length);

        // The main screen's bin button opens the file recycle bin and lists it.
        ViewGroup buttons = activity.findViewById(R.id.title_bar).findViewById(R.id.ll_right_button_container);
        // The first button in the title bar's right container opens the recycle bin.
        buttons.getChildAt(0).findViewById(R.id.ib_right_button).performClick();
        Intent binIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FileRecycleBinActivity.class.getName(), binIntent.getComponent().getClassName());
        FileRecycleBinActivity bin = Robolectric.buildActivity(FileRecycleBinActivity.class, binIntent).setup().get();
        // The bin loads in the background, so the test waits for a non-empty adapter.
        Tasks.until(() -> bin.recyclerView.getAdapter() != null && bin.recyclerView.getAdapter().getItemCount() > 0);
        assertTrue(bin.recyclerView.getAdapter().getItemCount() > 0);
    }
}
