/*
 * Keeps a static registry from event name to listeners and calls them when the activity forwards a
 * result, a resume or a config message. A listener is tied to its owner's class name, so each
 * owner class holds at most one listener per event, and registering again replaces it. Publishing
 * walks the listeners in registration order and calls the method that matches the event.
 */
package com.common.Event;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManage {
    public static String ACTIVITY_ONRESUME = "ACTIVITY_ONRESUME";
    public static String ACTIVITY_RESULT = "ACTIVITY_RESULT";
    public static String ON_SET_CONFIG = "ON_SET_CONFIG";
    /**
     * Each list entry is a single-entry map from owner class name to listener, and the list keeps
     * registration order.
     */
    private static Map<String, List<Map<String,EventInterfaces>>> EventMaps = new HashMap<>();

    // 订阅事件
    public static void addListener(String eventName, EventInterfaces ev,Object owner){
        List<Map<String,EventInterfaces>> list = EventMaps.get(eventName);
        Map<String,EventInterfaces> map = new HashMap<>();
        // owner must be non-null.
        String name = owner.getClass().getName();
        if (list != null){
            int size = list.size();
            for (int i = 0; i < size; i++){
                if (list.get(i).containsKey(name)){
                    Log.e("[MyE] addListener","对象已有该事件回调");
                    // The newest listener of an owner class replaces the earlier one.
                    list.get(i).put(name,ev);
                    return;
                }
            }
        }else {
            // Reached only for an event with no listeners yet; the put at the end of the method
            // then stores the new list.
            list = new ArrayList<>();
        }
       Log.e("[MyE] addListener","name = " + owner.getClass().getName());
        map.put(name,ev);
        list.add(map);
        // Required for a newly created list; for an existing list it simply re-puts the same
        // object.
        EventMaps.put(eventName,list);
    }
    // 触发事件
    public static void publishActivityResult(int requestCode, int resultCode, Intent data){
        if (EventMaps.size() > 0){
            List<Map<String,EventInterfaces>> list =  EventMaps.get(EventManage.ACTIVITY_RESULT);
            if (list != null && list.size() > 0){
                // A listener must not register a new owner for this same event while it runs,
                // since adding to the ArrayList during this loop makes the iterator throw
                // ConcurrentModificationException.
                for (Map<String,EventInterfaces> map : list){
                    if (map.size() > 0){
                        for (Map.Entry<String,EventInterfaces> evMap : map.entrySet()) {
                            Log.e("[MyE] onActivityResult","name = " + evMap.getKey());
                            evMap.getValue().onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }
    // 触发事件
    public static void publishActivityOnResume(){
        if (EventMaps.size() > 0){
            List<Map<String,EventInterfaces>> list =  EventMaps.get(EventManage.ACTIVITY_ONRESUME);
            if (list != null && list.size() > 0) {
                for (Map<String,EventInterfaces> map : list){
                    if (map.size() > 0){
                        for (Map.Entry<String,EventInterfaces> evMap : map.entrySet()) {
                            Log.e("[MyE] ACTIVITY_ONRESUME","name = " + evMap.getKey());
                            evMap.getValue().onResume();
                        }
                    }
                }
            }
        }
    }

    public static void publishOnSetConfig(String msg){
        // Unlike the other publishers this skips the size checks, which changes nothing because
        // empty lists and maps just give empty loops.
        List<Map<String,EventInterfaces>> list = EventMaps.get(ON_SET_CONFIG);
        if (list == null){
            return;
        }
        for (Map<String,EventInterfaces> map : list){
            for (Map.Entry<String,EventInterfaces> evMap : map.entrySet()) {
                evMap.getValue().onSetConfig(msg);
            }
        }
    }
}
