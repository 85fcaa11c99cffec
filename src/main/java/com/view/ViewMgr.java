/*
 * Lazily created singleton that inflates the main layout into the activity and keeps references to
 * frame containers for other code to fetch. Init must run first. Only the express container is
 * looked up there, so getExpressContainer returns null before Init.
 */
package com.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ZaltaNix.MyActivity;
import com.example.myactivity.R;

public class ViewMgr {

    public static String TAG = "ViewMgr";

    //单例
    private static ViewMgr _inst = null;

    //获得单例
    public static ViewMgr getInst() {
        if (_inst == null) {
            _inst = new ViewMgr();
        }
        return _inst;
    }

    private RelativeLayout _btnMislead; //误点按钮

    private FrameLayout _splash_container;
    private FrameLayout _banner_container;
    private FrameLayout _qmo_container;
    private FrameLayout _express_container;
    private Activity _activity; //主窗口

    public void Init(MyActivity activity) {
        _activity = activity;

        LayoutInflater inflate = LayoutInflater.from(activity);
        // Inflated with no parent and then added to the activity by MyActivity.addView.
        View view = inflate.inflate(R.layout.activity_main, null);
        activity.addView(view);

        //设置视图
        _express_container =  activity.findViewById(R.id.native_express_container);
    }

    public FrameLayout getSplashContainer() {
        return _splash_container;
    }

    public FrameLayout getBannerContainer() {
        return _banner_container;
    }

    public FrameLayout getQMOContainer() {
        return _qmo_container;
    }

    public FrameLayout getExpressContainer() {
        return _express_container;
    }
}
