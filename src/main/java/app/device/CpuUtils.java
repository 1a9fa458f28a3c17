package app.device;

import app.core2.ThLogger;

/**
 * CPU helpers of the device status screen; holds the logger the CPU usage sampling writes to.
 */
public final class CpuUtils {
    /**
     * Tagged with the simple class name, so log lines read "CpuUtils".
     */
    public static final ThLogger logger = new ThLogger(CpuUtils.class.getSimpleName());
}
