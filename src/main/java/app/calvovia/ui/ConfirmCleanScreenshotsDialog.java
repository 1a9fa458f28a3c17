/*
 * Fragment dialog that asks the user to confirm cleaning screenshots. It shows the selected count
 * and the formatted total size, both read from its arguments. Its Clean button is bound to a
 * listener built from this fragment.
 */
package app.calvovia.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.util2.FormatUtils;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

public class ConfirmCleanScreenshotsDialog extends CommonDialogFragment<FragmentActivity> {
    /**
     * All three dialog classes in this package use request code 0.
     */
    public static final int requestCode = 0;

    @Override
    public final @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold "count" as an int and "size" as a long. Bundle getters return 0
        // for a missing key, so an absent value shows as zero.
        Bundle args = getArguments();
        int selectedCount = args.getInt("count");
        long selectedSize = args.getLong("size");

        View contentView = View.inflate(getContext(), R.layout.dialog_confirm_clean_screenshots, null);

        TextView tvSelectedCount = contentView.findViewById(R.id.tv_selected_count_desc);
        TextView tvSelectedSize = contentView.findViewById(R.id.tv_total_size_desc);

        tvSelectedCount.setText(getString(R.string.desc_selected_screenshot_count, selectedCount));
        tvSelectedSize.setText(getString(R.string.desc_total_size_of_photos, FormatUtils.formatSize(1, selectedSize)));

        DialogBuilder builder = new DialogBuilder(getContext());
        builder.setTitle(R.string.dialog_title_confirm_to_clean);
        builder.customView = contentView;
        builder.setPositiveButton(R.string.clean, new com.facebook.login.g_2(this, 10));
        builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
        return builder.create();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
