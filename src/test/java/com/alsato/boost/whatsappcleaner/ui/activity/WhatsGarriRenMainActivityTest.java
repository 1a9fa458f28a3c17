package com.alsato.boost.whatsappcleaner.ui.activity;

import static org.junit.Assert.assertEquals;

import com.alsato.boost.cleanertest.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cleanermodel.JunkMessageItem;

@RunWith(RobolectricTestRunner.class)
public class WhatsGarriRenMainActivityTest {

    @Test
    public void scansTheMessengerFoldersAndShowsEachCategoryWithItsSize() throws Exception {
        Tasks.grantStorage();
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
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Map<Integer, Long> sizes = new HashMap<>();
        for (JunkMessageItem item : (List<JunkMessageItem>) activity.adapter.items) {
            sizes.put(item.type, item.size);
        }
        // 6 junk, 2 images, 1 videos, 3 voice notes, 4 audio, 5 documents
        assertEquals(Map.of(6, 700L, 2, 1500L, 1, 4000L, 3, 300L, 4, 0L, 5, 2000L), sizes);
        assertEquals("8.3", activity.totalSizeView.getText().toString());
    }
}
