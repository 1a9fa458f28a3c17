/*
 * Maps a search keyword to a cursor over browsing-history rows whose url contains it. Rows are
 * ordered by last visit, newest first, and capped at 2000, and the cursor is returned wrapped in
 * BrowserHistoryCursor.
 */
package app.browser.search;

import android.database.Cursor;

import com.alsato.boost.securebrowser.ui.presenter.WebBrowserEditUrlPresenter;

import app.browser.BrowserHistoryCursor;
import app.db.DatabaseHelper;
import app.database.FlatPositionMapper;
import io.reactivex.functions.Function;
import strings.StringUtils;

public final class HistoryQueryFunction implements Function {
    public final WebBrowserEditUrlPresenter presenter;

    public HistoryQueryFunction(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String keyword = (String) obj;
        WebBrowserEditUrlPresenter presenter = this.presenter;
        FlatPositionMapper mapper = presenter.historyDb;
        // A null keyword becomes "", which gives the pattern "%%"; that matches every row with a
        // non-null url.
        String safeKeyword = (keyword == null) ? "" : keyword;
        // The keyword is passed as a bound argument, but any % or _ inside it still act as LIKE
        // wildcards; for example, "a_c" also matches "abc". The query runs on whatever thread
        // calls apply.
        Cursor cursor = ((DatabaseHelper) mapper.primary).getReadableDatabase().query(
                "browser_history",
                new String[]{"_id", "url", "host", "title"},
                "url LIKE ?",
                new String[]{StringUtils.concat("%", safeKeyword, "%")},
                null,
                null,
                "last_visit_time_utc DESC",
                String.valueOf(2000L)
        );
        return new BrowserHistoryCursor(cursor);
    }
}
