/*
 * View contract for a clipboard manager screen: switching between content and empty states, and
 * editing, copying, deleting or clearing ClipContent entries.
 */
package app.clipboard2;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import presenter.ActivityPresenter;

public interface ClipboardManagerView extends ActivityPresenter {

    void showContent();

    void showEmpty();

    void editContent(ClipContent clipContent, String content);

    void onCopy(ClipContent clipContent);

    void deleteContent(ClipContent clipContent);

    void clearAll();
}
