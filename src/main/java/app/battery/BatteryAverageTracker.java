/*
 * Keeps three separate rolling windows of samples, chosen by a channel index of 0, 1 or 2. Each
 * time a sample is added to a window, the mean current and mean temperature of that window are
 * recomputed. Channels 0 and 1 keep the latest 61 samples and channel 2 keeps the latest 25, and
 * the oldest sample is dropped first. One lazily created instance holds the windows and the six
 * published averages, and callers read the mAverage fields directly after calling addSample.
 */
package app.battery;

import android.annotation.SuppressLint;

import java.util.Iterator;
import java.util.LinkedList;

import app.values.TripleHolder;

// 用户平均电池数据获取
public final class BatteryAverageTracker {
    @SuppressLint({"StaticFieldLeak"})
    public static volatile BatteryAverageTracker instance;
    /**
     * Windows for channels 0, 1 and 2. Each is appended at the tail and trimmed from the head, so
     * index 0 is always the oldest sample.
     */
    public final LinkedList<TripleHolder> mAverageArrayA = new LinkedList<>();
    public final LinkedList<TripleHolder> mAverageArrayB = new LinkedList<>();
    public final LinkedList<TripleHolder> mAverageArrayC = new LinkedList<>();
    /**
     * Means of the first values in each window, rewritten by every addSample call for that
     * channel; the mAverageTemp fields below hold the means of the second values in the same way.
     */
    public float mAverageCurrentA;
    public float mAverageCurrentB;
    public float mAverageCurrentC;
    public float mAverageTempA;
    public float mAverageTempB;
    public float mAverageTempC;

    /**
     * Double-checked locking: the volatile field makes the finished tracker visible to other
     * threads once it is assigned.
     */
    public static BatteryAverageTracker getInstance() {
        if (instance == null) {
            synchronized (BatteryAverageTracker.class) {
                if (instance == null) {
                    instance = new BatteryAverageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Appends to the window chosen by i, trims it, and then averages the whole window. Any i other
     * than 0, 1 or 2 changes nothing.
     */
    public final void addSample(TripleHolder tripleHolder, int i) {
        LinkedList<TripleHolder> linkedList = this.mAverageArrayC;
        LinkedList<TripleHolder> linkedList2 = this.mAverageArrayB;
        LinkedList<TripleHolder> linkedList3 = this.mAverageArrayA;
        if (i == 0) {
            linkedList3.add(tripleHolder);
            // With a cap of 61, adding a 62nd sample removes the head, so the mean always covers
            // at most the latest 61 samples.
            while (linkedList3.size() > 61) {
                linkedList3.remove(0);
            }
        } else if (i == 1) {
            linkedList2.add(tripleHolder);
            while (linkedList2.size() > 61) {
                linkedList2.remove(0);
            }
        } else if (i == 2) {
            linkedList.add(tripleHolder);
            while (linkedList.size() > 25) {
                linkedList.remove(0);
            }
        }

        // The window was just appended to, so its size is at least one and the divisions below
        // never divide by zero. Example: two samples with second values 30 and 32 give
        // mAverageTempA = 62 / 2 = 31.
        if (i == 0) {
            Iterator<TripleHolder> it = linkedList3.iterator();

            float f = 0.0f;
            float f2 = 0.0f;
            while (it.hasNext()) {
                TripleHolder next = it.next();
                f += next.second;
                f2 += next.first;
            }
            this.mAverageTempA = f / linkedList3.size();
            this.mAverageCurrentA = f2 / linkedList3.size();
        } else if (i == 1) {
            Iterator<TripleHolder> it2 = linkedList2.iterator();

            float f3 = 0.0f;
            float f4 = 0.0f;
            while (it2.hasNext()) {
                TripleHolder next2 = it2.next();
                f3 += next2.second;
                f4 += next2.first;
            }
            this.mAverageTempB = f3 / linkedList2.size();
            this.mAverageCurrentB = f4 / linkedList2.size();
        } else if (i == 2) {
            Iterator<TripleHolder> it3 = linkedList.iterator();

            float f5 = 0.0f;
            float f6 = 0.0f;
            while (it3.hasNext()) {
                TripleHolder next3 = it3.next();
                f5 += next3.second;
                f6 += next3.first;
            }
            this.mAverageTempC = f5 / linkedList.size();
            this.mAverageCurrentC = f6 / linkedList.size();
        }
    }
}
