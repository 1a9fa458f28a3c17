package com.alsato.boost.securebrowser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.core.state.a_2;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserEditUrlPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;
import app.browser.BrowserHistoryCursor;
import app.browser.list.HistoryAdapter;
import app.browser2.SecureBrowserBaseActivity;
import app.listener.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.view2.EditUrlPresenter;
import app.view2.EditUrlView;
import mvp.PresenterBinding;

/**
 * Where the secure browser's address is typed. As the text changes, the visited pages whose
 * address contains it are offered below (with a URL found on the clipboard on top); picking one,
 * or going with the typed text, hands the address back to the browser as the "url" result.
 */
@PresenterBinding(WebBrowserEditUrlPresenter.class)
public class WebBrowserEditUrlActivity extends SecureBrowserBaseActivity<EditUrlPresenter> implements EditUrlView {

    public EditText urlInput;
    public View clearButton;
    public HistoryAdapter historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser_edit_url);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        urlInput = findViewById(R.id.et_url);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(new ActivityClickListener(this, 1));
        findViewById(R.id.tv_go).setOnClickListener(new ClickActionListener(this, 26));

        historyAdapter = new HistoryAdapter(this, new a_2(this, 29));
        ThinkRecyclerView historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);

        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText below, so a prefilled address queries
                // the history right away.
                onUrlTextChanged(s.toString());
            }
        });
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go key returns the address. Other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    returnUrl(urlInput.getText().toString());
                    return true;
                }
                return false;
            }
        });

        String url = getIntent().getStringExtra("url");
        // A blank address or about:blank is not prefilled. The empty-text path runs instead, which
        // hides the clear button and the suggestions.
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            urlInput.setText(url);
            // The text is selected so that typing replaces the whole address.
            urlInput.selectAll();
        } else {
            onUrlTextChanged("");
        }

        getPresenter().checkClipboardUrl();
    }

    /**
     * Typed text is looked up in the history; an empty text shows no suggestions.
     */
    public final void onUrlTextChanged(String text) {
        String keyword = text.trim();
        // The clear button follows the raw text, while the query uses the trimmed text. For
        // example, "  " shows the button but no suggestions.
        clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        if (keyword.isEmpty()) {
            showHistoryResult(null);
            return;
        }
        // The list stays marked as loading until showHistoryResult arrives.
        historyAdapter.loading = true;
        getPresenter().queryUrl(keyword);
    }

    @Override
    public void showClipboardUrl(String url) {
        historyAdapter.setClipboardUrl(url);
    }

    /**
     * Shows the rows of the latest query and closes the cursor they replace. A result that comes
     * after the text was cleared is dropped.
     */
    @Override
    public void showHistoryResult(BrowserHistoryCursor cursor) {
        // A result that arrives after finishing has begun, or after the text was blanked, is
        // closed at once. The list is then shown empty.
        if (cursor != null && (isFinishing() || urlInput.getText().toString().trim().isEmpty())) {
            cursor.close();
            cursor = null;
        }
        // The old cursor is closed only after the adapter has switched to the new one, so the list
        // never reads a closed cursor. Passing the same cursor again does not close it.
        BrowserHistoryCursor old = historyAdapter.cursor;
        historyAdapter.cursor = cursor;
        historyAdapter.loading = false;
        historyAdapter.notifyDataSetChanged();
        if (old != null && old != cursor) {
            old.close();
        }
    }

    /**
     * Hands the address back to the browser and closes; an empty address does nothing.
     */
    public final void returnUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // The address is trimmed, so " abc " comes back as "abc".
        data.putExtra("url", url.trim());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        // Closes the cursor the list still holds, since nothing else closes the last query's
        // result.
        if (historyAdapter != null && historyAdapter.cursor != null) {
            historyAdapter.cursor.close();
            historyAdapter.cursor = null;
        }
        super.onDestroy();
    }
}
