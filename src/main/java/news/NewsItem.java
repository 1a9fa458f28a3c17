package news;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news article pushed to the device: the title and summary shown in the notification, the page
 * the news screen opens, the tracking id the push carries, and an optional notification image.
 */
public final class NewsItem {
    public String title;
    public String summary;
    public String contentUrl;
    public String trackingId;
    public String imageUrl;

    /**
     * Reads the "news" push action's extra. Missing keys stay null; the caller checks that the
     * title, URL and tracking id are present.
     */
    public static NewsItem parse(JSONObject json) {
        NewsItem item = new NewsItem();
        // With a null fallback an absent key stays null rather than becoming "".
        item.title = json.optString("news_title", null);
        item.summary = json.optString("summary", null);
        item.contentUrl = json.optString("content_url", null);
        item.trackingId = json.optString("tracking_id", null);
        item.imageUrl = json.optString("image_url", null);
        return item;
    }

    /**
     * The same keys parse reads, so a stored item reads back unchanged.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the key, so unset fields are left out and parse reads
            // them back as null.
            json.put("news_title", title);
            json.put("summary", summary);
            json.put("content_url", contentUrl);
            json.put("tracking_id", trackingId);
            json.put("image_url", imageUrl);
        } catch (JSONException e) {
            // put only fails for non-finite numbers, which are never stored here.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
