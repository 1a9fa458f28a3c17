package lib.toolkit.core.newfeature.ui;

import androidx.fragment.app.Fragment;

/**
 * Screen part that lists the features announced as new.
 */
public class NewFeatureListFragment extends Fragment {
}
