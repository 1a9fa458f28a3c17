package keyboard;

import android.content.Context;

import com.welvelix.common.ui.view.dialpad.DialPadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The digit keys of a PIN pad: one key per digit 1 to 9 and 0, in that order, each reporting its
 * digit as its code.
 */
public class NumberPadKeyboard {
    public final List<DialPadView.KeyItem> digitKeys = new ArrayList<>();

    public NumberPadKeyboard(Context context) {
        for (int digit = 1; digit <= 10; digit++) {
            DialPadView.KeyItem key = new DialPadView.KeyItem();
            key.code = digit % 10;
            key.text = String.valueOf(digit % 10);
            digitKeys.add(key);
        }
    }
}
