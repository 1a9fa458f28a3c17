/*
 * Bottom-sheet dialog base that shows itself through a DialogHostActivity when it can and clears
 * the sheet container's background on start.
 */
package ratingdialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.DialogHostActivity;

public class RatingBottomSheetDialog extends BottomSheetDialogFragment {
    public final void showSafely(FragmentActivity fragmentActivity, String tag) {
        if (fragmentActivity == null) {
            return;
        }

        // Host activities receive the fragment through their own showDialogFragment, other
        // activities use the plain FragmentManager show, and a null activity shows nothing.
        if (fragmentActivity instanceof DialogHostActivity) {
            ((DialogHostActivity) fragmentActivity).showDialogFragment(this, tag);
        } else {
            show(fragmentActivity.getSupportFragmentManager(), tag);
        }
    }
    @Override
    public void onStart(){
        super.onStart();
        // Clearing the container's background leaves only the fragment's own views visible as the
        // sheet.
        View mBottomSheet = ((BottomSheetDialog) getDialog()).getWindow().findViewById(R.id.design_bottom_sheet);
        mBottomSheet.setBackgroundResource(R.color.transparent);
    }
}
