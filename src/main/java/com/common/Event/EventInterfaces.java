/*
 * EventManage listener callbacks, all no-ops by default, so implementers override only what they
 * need.
 */
package com.common.Event;

import android.content.Intent;

public interface EventInterfaces {
    // 订阅事件触发的动作
    default void onActivityResult(int requestCode, int resultCode, Intent data){}
    default void onResume(){}
    default void onSetConfig(String msg){

    }
}
