package com.alsato.boost.news.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import ads.admob.MultiCallback;
import app.base.ui.BaseActivity;
import app.ui.listeners.MultiActionClickListener;
import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

/**
 * Developer screen of the news feature: "Show News" asks for a web address and opens it in
 * NewsActivity in debug mode, which sends no tracking event.
 */
public class NewsDeveloperActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle("News");
        // The left title button simply closes the developer screen.
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configure.refresh();

        ArrayList<JunkItem> thinkItems = new ArrayList<>();
        // Item id 1 is the one MultiCallback answers with the URL dialog.
        JunkItem showNewsItem = new JunkItemFactory(this, 1, "Show News");
        showNewsItem.setThinkItemClickListener(new MultiCallback(this, 5));
        thinkItems.add(showNewsItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(thinkItems));
    }

    /**
     * Asks for the address of the page to open. The OK button is wired once the dialog shows, so
     * an invalid address keeps the dialog open.
     */
    public static final class NewsUrlDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final MaterialEditText editText = new MaterialEditText(getActivity());
            editText.setHint("https://");
            editText.setSingleLine(true);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("News URL")
                    .setView(editText)
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            // getButton returns null until the dialog is shown, so the handler can only be
            // attached at this point.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Replacing the button's click listener removes the automatic dismiss. Closing
                    // the dialog is then up to the new listener.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setOnClickListener(new MultiActionClickListener(NewsUrlDialog.this, editText, dialog, 2));
                }
            });
            return dialog;
        }
    }
}
