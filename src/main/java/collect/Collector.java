package collect;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.alsato.boost.calvovia.model.ScreenshotImage;

import java.util.Map;
import java.util.Set;

import recyclebin.RecycledScreenshot;

/**
 * Collects the per-item outcomes of a batch. Kind 1: the ids of the screenshots that were moved
 * to the bin go into a Set. Kind 2: each recycled screenshot's id maps to whether its restore or
 * delete succeeded.
 */
public final class Collector implements Consumer {
    public final Object target;
    public final int kind;

    public Collector(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        // value must be a Pair whose second is a Boolean; a null or false second counts as
        // failure.
        Pair<?, Boolean> result = (Pair<?, Boolean>) value;
        boolean success = Boolean.TRUE.equals(result.second);
        // Kind 1 keeps only successes; every other kind records each item with its outcome.
        if (kind == 1) {
            if (success) {
                ((Set<String>) target).add(((ScreenshotImage) result.first).getId());
            }
        } else {
            ((Map<String, Boolean>) target).put(((RecycledScreenshot) result.first).id, success);
        }
    }
}
