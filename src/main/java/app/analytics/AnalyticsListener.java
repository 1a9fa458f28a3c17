/*
 * Contract for receiving analytics events about an item, with a switch reporting whether delivery
 * is on.
 */
package app.analytics;

import app.info.ItemInfo;

import org.json.JSONObject;

public interface AnalyticsListener {

    void onEvent(ItemInfo itemInfo, String action, String type, JSONObject extras, long view);

    boolean isEnabled();
}
