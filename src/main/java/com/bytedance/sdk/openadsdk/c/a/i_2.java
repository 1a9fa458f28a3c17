package com.bytedance.sdk.openadsdk.c.a;

import org.json.JSONObject;

import session.model.UploadItem;

/**
 * Builds the stats event of EventLogger.reportStats and tells what it should contain. Kept in
 * LogConfig.eventBuilder, and passed to reportStats by the code that schedules a report.
 */
public interface i_2 {

    /** Wraps the collected counters as one upload item. */
    UploadItem a(JSONObject msg);

    /** Whether the per-channel counters (memory, database, high/adevent/stats/batch) go in too. */
    boolean a();

    /** Reported as "is_debug". */
    boolean b();

    /** Called once per report, before the per-channel counters are read. */
    void m();
}
