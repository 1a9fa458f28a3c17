/*
 * Persists the topics waiting to be unsubscribed as one JSON array string under a single key in
 * the push_profile preference store. Callers read a fresh list, change it and write the whole list
 * back, and joinTopics formats a list for the log lines.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.core2.PrefsStore;
import app.core2.ThLogger;

public final class UnsubscribeTopicStore {
    public static final PrefsStore prefs;

    static {
        // Touches ThLogger so it is initialized before the store.
        String defaultTag = ThLogger.defaultTag;
        prefs = new PrefsStore("push_profile");
    }

    // Load un-subscribe topic from local
    @NonNull
    public static ArrayList<String> getToBeUnsubscribedTopics(@NonNull Context context) {
        ArrayList<String> list = new ArrayList<String>();
        String topics = prefs.getString(context, "to_be_unsubscribe_topic_list", null);
        // A missing key means nothing is pending, so an empty list is returned.
        if (topics == null) {
            return list;
        }
        JSONArray array;
        try {
            array = new JSONArray(topics);
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                list.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveTopics(@NonNull Context context, ArrayList<String> toBeUnsubscribedTopics) {
        JSONArray ja = new JSONArray();
        for (String topic : toBeUnsubscribedTopics) {
            ja.put(topic);
        }
        // Overwrites the previous value and keeps list order and any duplicates; [a, b] is stored
        // as ["a","b"].
        String valueToStore = ja.toString();
        prefs.putString(context, "to_be_unsubscribe_topic_list", valueToStore);
    }

    public static String joinTopics(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item).append(",");
        }
        // Drops the trailing comma: [a, b] builds "a,b," and returns "a,b"; an empty list returns
        // "".
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    public static void removeTopic(@NonNull Context context, String topic) {
        ArrayList<String> list = UnsubscribeTopicStore.getToBeUnsubscribedTopics(context);
        Log.e("test", "before remove:" + UnsubscribeTopicStore.joinTopics(list));

        // remove(Object) drops only the first matching entry, and the store is rewritten only if
        // something was removed.
        boolean isRemoved = list.remove(topic);
        if (isRemoved) {
            UnsubscribeTopicStore.saveTopics(context, list);
        }
        list = UnsubscribeTopicStore.getToBeUnsubscribedTopics(context);
        Log.e("test", "after remove:" + UnsubscribeTopicStore.joinTopics(list));
    }
}
