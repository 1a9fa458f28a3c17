package keyboard;

import android.content.Context;

/**
 * The digit keys of a number pad in reading order: 1 to 9, then 0, which the pad puts between its
 * two bottom special keys. Each key reports its digit as its code.
 */
public final class NumberPadKeyboard {

    public final Context context;
    /**
     * Index 9 holds 0, so a key's code is its digit, not its position plus one.
     */
    public final int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    public NumberPadKeyboard(Context context) {
        this.context = context;
    }
}
