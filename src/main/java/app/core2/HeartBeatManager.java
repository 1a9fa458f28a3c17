/*
 * Lazily created singleton holding the Timer and the heartbeat count shared with HeartBeatTask.
 */
package app.core2;

import java.util.Timer;

public final class HeartBeatManager {
    public static final ThLogger logger = new ThLogger("ProcessHeartBeat");
    public static volatile HeartBeatManager instance;

    public Timer timer;
    /**
     * Read and advanced by HeartBeatTask.run on each heartbeat.
     */
    public int count;

    public static HeartBeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartBeatManager.class) {
                if (instance == null) {
                    instance = new HeartBeatManager();
                }
            }
        }
        return instance;
    }
}
