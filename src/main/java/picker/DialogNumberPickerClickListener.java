package picker;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.duplicatefiles.DuplicateFilesAdapter;
import app.elvifen.group.SizeGroup;

import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;

import alsato.antivirus.boost.applock.R;

import java.util.List;

/**
 * Item listener of list dialogs, chosen by kind: 0 is the big-files "larger than" filter (data:
 * the size indexes by item), 1 the clipboard "edit current clip" dialog (data: its EditText), 2 the
 * duplicate-files selection dialog (data: the toast text ids by item).
 */
public final class DialogNumberPickerClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public DialogNumberPickerClickListener(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                ScanElviFenActivity activity = (ScanElviFenActivity) target;
                // No activity means the click is ignored.
                if (activity == null) {
                    return;
                }
                // which is the tapped item; data maps it to a size index, so the item order need
                // not follow the index order.
                int sizeIndex = ((int[]) data)[which];
                ScanElviFenActivity.LOG5.logDebugText("==> onSizeFilterSelected: " + sizeIndex);
                // typeFilterIndex is the index the scan takes as the minimum size (see
                // onPermissionGranted).
                activity.typeFilterIndex = sizeIndex;
                int labelRes;
                // Index 0 and any unknown index show the 10 MB label.
                switch (sizeIndex) {
                    case 1:
                        labelRes = R.string.text_larger_than_50MB;
                        break;
                    case 2:
                        labelRes = R.string.text_larger_than_100MB;
                        break;
                    case 3:
                        labelRes = R.string.text_larger_than_500MB;
                        break;
                    case 4:
                        labelRes = R.string.text_larger_than_1GB;
                        break;
                    default:
                        labelRes = R.string.text_larger_than_10MB;
                        break;
                }
                activity.tvSize.setText(labelRes);
                // The presenter is refreshed with both filter indexes after the change.
                activity.getPresenter().updateProgress(activity.typeFilterIndex, activity.sizeFilterIndex);
                break;
            }
            case 1: {
                ClipboardManagerActivity.EditClipContentDialog fragment = (ClipboardManagerActivity.EditClipContentDialog) target;
                ClipboardManagerActivity activity = (ClipboardManagerActivity) fragment.getActivity();
                // The dialog can already be detached from its activity when clicked; nothing
                // happens then.
                if (activity == null) {
                    return;
                }
                // The edited text replaces the current clip; the presenter's task drops the old
                // clip from history and puts the new text on the clipboard.
                String newText = ((EditText) data).getText().toString();
                activity.getPresenter().editContent(activity.currentClip, newText);
                break;
            }
            case 2: {
                DuplicateFilesMainActivity.SelectionDialogFragment fragment = (DuplicateFilesMainActivity.SelectionDialogFragment) target;
                DuplicateFilesMainActivity activity = (DuplicateFilesMainActivity) fragment.getActivity();
                if (activity == null) {
                    return;
                }
                DuplicateFilesAdapter adapter = activity.adapter;
                // Item 0 keeps the newest, 1 keeps the oldest, 2 selects all; any other item only
                // clears every group's selection.
                if (which == 0) {
                    // Each group lists its newest file first, so keeping the first keeps the newest.
                    adapter.selectAllButFirst();
                } else {
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        SizeGroup group = adapter.getGroup(i);
                        List<FileInfo> files = group.files;
                        // The selection of each group is rebuilt from scratch.
                        group.keys.clear();
                        // For an empty group size - 1 is -1; max keeps it at subList(0, 0).
                        if (which == 1) {
                            // Keep oldest: every file but the last one is selected.
                            group.keys.addAll(files.subList(0, Math.max(files.size() - 1, 0)));
                        } else if (which == 2) {
                            group.keys.addAll(files);
                        }
                    }
                    // The totals are recomputed because the keys were changed directly.
                    adapter.recalculateSelection();
                }
                adapter.notifyDataSetChanged();
                // data is the int[] of toast text ids, indexed by the same item.
                Toast.makeText(activity, ((int[]) data)[which], Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
