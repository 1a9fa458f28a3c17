/*
 * Supplies tab labels to a TabLayoutMediator from a fixed list of titles, indexed by tab position.
 */
package tabtitles;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

/**
 * Names each tab after the title at its position.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final List<String> titles;

    public TabTitleStrategy(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The list needs one title per tab; a position past its end throws
        // IndexOutOfBoundsException.
        tab.setText(titles.get(position));
    }
}
