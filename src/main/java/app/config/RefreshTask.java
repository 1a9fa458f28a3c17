/*
 * Timer task; each run starts a remote-config fetch through RemoteConfigHelper.
 */
package app.config;

import java.util.TimerTask;

/**
 * 计时器任务，触发远程配置的拉取
 */
public final class RefreshTask extends TimerTask {
    @Override
    public final void run() {
        RemoteConfigHelper.fetchConfig();
    }
}
