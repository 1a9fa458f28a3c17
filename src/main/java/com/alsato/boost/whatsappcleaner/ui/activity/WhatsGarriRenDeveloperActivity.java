/*
 * A developer screen whose single list entry, Create Junks, hands its click to an
 * ActionDispatcher. Static lists hold WhatsApp folder and file paths, each beginning with a slash
 * and naming no storage root. They are grouped into junk, image, video, voice note, audio and
 * document sets, with allJunkPaths joining the two junk sets. preallocateFile grows or cuts a file
 * to a fixed size.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import android.os.Bundle;

import ads.admob.ActionDispatcher;

import app.melmemex.ActivityClickListener;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import ioutil.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class WhatsGarriRenDeveloperActivity extends BaseActivity {
    public static final ThLogger logger = ThLogger.forClass(WhatsGarriRenDeveloperActivity.class);
    /**
     * Static fields initialize in declaration order, so basicJunkPaths and androidMediaJunkPaths
     * are filled before allJunkPaths copies them. Declaring allJunkPaths above them would pass
     * null to addAll and throw.
     */
    public static final BasicJunkPaths basicJunkPaths = new BasicJunkPaths();
    public static final AndroidMediaJunkPaths androidMediaJunkPaths = new AndroidMediaJunkPaths();
    public static final ImagePaths imagePaths = new ImagePaths();
    public static final VideoPaths videoPaths = new VideoPaths();
    public static final VoiceNotePaths voiceNotePaths = new VoiceNotePaths();
    public static final AudioPaths audioPaths = new AudioPaths();
    public static final DocumentPaths documentPaths = new DocumentPaths();
    public static final AllJunkPaths allJunkPaths = new AllJunkPaths();

    /**
     * Four paths under the top-level WhatsApp folder.
     */
    private static class BasicJunkPaths extends ArrayList<String> {
        BasicJunkPaths() {
            add("/WhatsApp/.trash");
            add("/WhatsApp/.Shared");
            add("/WhatsApp/Media/wallpaper");
            add("/WhatsApp/Backups/wallpaper.bkup");
        }
    }

    /**
     * Eight folders of the same kind under Android/media/com.whatsapp.
     */
    private static class AndroidMediaJunkPaths extends ArrayList<String> {
        AndroidMediaJunkPaths() {
            add("/Android/media/com.whatsapp/WhatsApp/.Shared");
            add("/Android/media/com.whatsapp/WhatsApp/.Thumbs");
            add("/Android/media/com.whatsapp/WhatsApp/.trash");
            add("/Android/media/com.whatsapp/WhatsApp/Media/.Links");
            add("/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WallPaper");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Animated Gifs");
        }
    }

    /**
     * Each media set pairs the top-level WhatsApp folder with its Android/media counterpart, and
     * images add the profile photos folder as a third entry.
     */
    private static class ImagePaths extends ArrayList<String> {
        ImagePaths() {
            add("/WhatsApp/Media/WhatsApp Images");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Profile Photos");
        }
    }

    private static class VideoPaths extends ArrayList<String> {
        VideoPaths() {
            add("/WhatsApp/Media/WhatsApp Video");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video");
        }
    }

    private static class VoiceNotePaths extends ArrayList<String> {
        VoiceNotePaths() {
            add("/WhatsApp/Media/WhatsApp Voice Notes");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");
        }
    }

    private static class AudioPaths extends ArrayList<String> {
        AudioPaths() {
            add("/WhatsApp/Media/WhatsApp Audio");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Audio");
        }
    }

    private static class DocumentPaths extends ArrayList<String> {
        DocumentPaths() {
            add("/WhatsApp/Media/WhatsApp Documents");
            add("/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents");
        }
    }

    /**
     * Copies both junk sets, giving 4 + 8 = 12 entries in their declared order. Later changes to
     * the source lists do not reach this copy.
     */
    private static class AllJunkPaths extends ArrayList<String> {
        AllJunkPaths() {
            addAll(basicJunkPaths);
            addAll(androidMediaJunkPaths);
        }
    }

    public static void preallocateFile(File file) {
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode rw creates the file if it is absent. setLength then sets it to 1024 * 1024 * 10
            // = 10,485,760 bytes, cutting a larger file down as well as growing a smaller one.
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Extend the file to 10 MB
            randomAccessFile.setLength(1024 * 1024 * 10);
        } catch (IOException e) {
            // An IOException is only logged, so the caller gets no sign that the size was not set.
            logger.logError(null, e);
        } finally {
            if (randomAccessFile != null) {
                // Closing in finally releases the handle on both the normal and the failing path;
                // it stays null only when opening failed.
                IoUtils.closeQuietly(randomAccessFile);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle("WhatsApp Developer");
        configure.setLeftButton(new ActivityClickListener(this, 2));
        configure.refresh();

        ArrayList items = new ArrayList<>();
        // One item with id 1, titled Create Junks, whose click goes to itemClickListener.
        JunkItem junkItem = new JunkItemFactory(this, 1, "Create Junks");
        junkItem.setThinkItemClickListener(itemClickListener);
        items.add(junkItem);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    /**
     * Instance field initializers run during construction, before onCreate, so this listener
     * already exists when onCreate attaches it to the item.
     */
    public final ActionDispatcher itemClickListener = new ActionDispatcher(this, 21);
}
