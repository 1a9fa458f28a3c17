package fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows its dialogs in its own child fragment manager instead of the activity's.
 * CommonDialogFragment.dismissFromParent removes a dialog from such a host's child manager.
 */
public abstract class ChildFragmentHost extends Fragment {
}
