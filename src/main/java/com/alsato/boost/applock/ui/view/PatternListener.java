/*
 * Callbacks for drawing a pattern: start, clear, each added cell, and completion.
 */
package com.alsato.boost.applock.ui.view;

import java.util.ArrayList;

public interface PatternListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(ArrayList list);

    void onPatternDetected();
}
