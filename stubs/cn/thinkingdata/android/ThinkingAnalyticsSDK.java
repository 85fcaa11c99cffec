package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ThinkingData analytics SDK (not served): one instance per app id, and track
 * logs the event and its properties under the tag "ThinkingAnalytics" instead of sending them.
 */
public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingAnalytics";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private final String appId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    /**
     * Only logs app id, event name and properties; the real ThinkingData SDK queues and uploads
     * the event.
     */
    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, appId + " " + eventName + " " + properties);
    }
}
