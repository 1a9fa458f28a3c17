package lib.toolkit.core.newfeature.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog that announces the new features.
 */
public class NewFeatureDialogFragment extends DialogFragment {
}
