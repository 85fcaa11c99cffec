/*
 * Static front end that routes app-wide calls (privacy and terms screens, permission requests, tip
 * dialogs, toasts, device details and advertising IDs) to helper classes, passing the shared
 * _activity as their context. Most static methods read _activity, so getInst().init(activity) must
 * run before them, and exit() also needs _MyApplication to be set. Dialog and toast work is posted
 * through m_Handler to the main thread, while the Google advertising ID is fetched on a background
 * thread and cached in GoogleID. Activities registered by key are finished together when exit()
 * shuts the process down.
 */
package com.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.common.AdvertisingIdClient.AdvertisingIdClient;
import com.common.interfaces.IJurisdiction;
import com.common.interfaces.IPrivacy;
import com.common.interfaces.ITips;
import com.common.jurisdiction.jurisdictionActivity;
import com.common.privacy.AgeDialog;
import com.common.privacy.PrivacyActivity;
import com.common.privacy.PrivacyDialog;
import com.common.privacy.PrivacyPolicyActivity;
import com.common.privacy.TermsActivity;
import com.common.tips.TipsActivity;
import com.common.tips.TipsActivityType;
import com.common.utils.OaidMgr;
import com.common.utils.SPUtil;
import com.common.utils.TakeScreenShot;
import com.common.utils.Utils;
import com.common.utils.systemMgr;
import com.example.common.R;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class CommonMgr {
    private static String TAG = "CommonMgr";
    public static Activity _LaunchActivity;
    public static Application _MyApplication;
    public static Activity _activity;
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread whatever thread
     * calls showToast or showAgeDialog.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * The consent stored under PrivacyDialog.SP_PRIVACY, as getIsAgreePrivacy last read it.
     */
    public static Boolean isAgreePrivacy = false; //是否同意
    /**
     * Stays empty until the background lookup in initGoogleID succeeds; a failed lookup leaves the
     * previous value in place.
     */
    public static String GoogleID = "";
    public static CommonMgr _Inst = null;
    /**
     * Keyed registry filled by addActivity and read by getKey and exit.
     */
    private HashMap<String,Activity> _activitys = new HashMap<>();

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static CommonMgr getInst(){
        if (_Inst == null){
            _Inst =  new CommonMgr();
        }
        return _Inst;
    }
    public void init(Activity activity){
        _activity = activity;
    }
    //增加activty 引用
    public void addActivity(String key,Activity activity){
        // The first activity stored under a key wins: addActivity("main", a) followed by
        // addActivity("main", b) keeps a and drops b.
        if (_activitys.get(key) != null){
            return;
        }
        _activitys.put(key,activity);
    }
    public Boolean getKey(String key){
        // True only when a non-null activity is stored under the key.
        return _activitys.get(key) != null;
    }
    //退出
    public void exit(){
        // Called before the activities are finished and the process is killed, so the
        // Application's onTerminate code runs while they still exist.
        _MyApplication.onTerminate();
        for (Activity activity : _activitys.values()){
            if (activity != null){
                activity.finish();
            }
        }
        // Ends the process outright, so nothing after a call to exit() runs.
        System.exit(0);
    }

    //获取包名
    public static String getPackageString() {
        return systemMgr.getPackageString(_activity);
    }
    //动态给相册插入图片
    public static void scanFile(String path) {
        Log.e("CommonMgr", "ScreenShot -- scanFile");
        systemMgr.scanFile(_activity, path);
    }
    //显示用户协议界面。
    public static void showTermsActivity() {
        Intent intent = new Intent(_activity, TermsActivity.class);
        safedkStartActivity(_activity, intent);
    }
    //获取用户是否同意隐私界面
    public static Boolean getIsAgreePrivacy() {
        // Re-reads the stored flag on every call and refreshes the static field; a missing entry
        // counts as not agreed.
        isAgreePrivacy = (boolean) SPUtil.get(_activity, PrivacyDialog.SP_PRIVACY, false);
        return isAgreePrivacy;
    }
    //截屏
    public static void takeScreenShot() {
        Log.e("CommonMgr", "takeScreenShot");
        Log.e("CommonMgr", "takeScreenShot => " + TakeScreenShot.getInst().screenshot());
    }
    //显示隐私政策界面。
    public static void showPrivacyPolicyActivity() {
        Intent intent = new Intent(_activity, PrivacyPolicyActivity.class);
        safedkStartActivity(_activity, intent);
    }
    //open Browser
    public static void openBrowser(String url) {
        systemMgr.openBrowser(_activity, url);
    }
    //vibration
    public static void vibrator(int milliseconds) {
        systemMgr.vibrator(_activity, milliseconds);
    }
    //add Authorize permission
    public static void addJur(String permission) {
        jurisdictionMgr.getInst().addJur(permission);
    }
    public static void showJurisdiction(IJurisdiction jurisdiction) {
        // The stored flag starts true and applyJurisdiction clears it when it makes the request,
        // so on API 23 and above only the first call reaches the system dialog and later calls go
        // straight to the callback.
        if (jurisdictionMgr.getJurisdiction()) {
            jurisdictionMgr.getInst().show(jurisdiction);
        }else {
            // Here the callback runs at once, while in the other branch it is held until
            // jurisdictionDestroy fires it.
            jurisdiction.onCallback();
        }
    }
    //Judge authorized
    public static boolean isAuthorized(String kKey) {
      return jurisdictionMgr.getInst().isAuthorized(_activity,kKey);
    }
    //Destroy
    public static void jurisdictionDestroy() {
        // Fires the callback stored by showJurisdiction, so it must follow a call that took the
        // request branch.
        jurisdictionMgr.getInst().destroy();
    }
    //Show tips dialog
    public static void showTipsDialog(String content, String tip, String type, ITips tips) {
        TipsActivity.getInst().show(_activity,content,type,tip,tips);
    }
    //显示个性隐私设置提示
    public static void showTipsIsLimitPersonal(ITips tips) {
        // Title and body come from string resources, so the text follows the device locale.
        String content = _activity.getResources().getString(R.string.tips_ad_personal);
        String tip = _activity.getResources().getString(R.string.tips_ad_personal_title);
        String type = TipsActivityType.TwoBtnDialog;
        showTipsDialog(content,tip,type,tips);
    }
    //Close tips dialog
    public static void closeTipsDialog() {
        TipsActivity.getInst().close();
    }
    //show PrivacyDialog
    public static void showPrivacyDialog(IPrivacy privacy) {
        PrivacyActivity.getInst().show(_activity,privacy);
    }

    /**
     * 显示权限提示弹窗。
     */
    public static void showJurisdictionDialog(String msg,IPrivacy privacy) {
        jurisdictionActivity.getInst().show(_activity,privacy,msg);
    }
    //显示性别年龄弹框
    public static void showAgeDialog() {
        Log.d(TAG, "showAgeDialog");
        // Posted to the main thread because dialogs must be built on the UI thread; this method
        // returns before the dialog appears.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AgeDialog.showDialog(_activity);
            }
        });
    }
    //Show toast
    public static void showToast(String msg) {
        Log.d(TAG, "showToast message: " + msg);
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast appears only after the main thread finishes its current work, not
                // during the showToast call.
                Toast.makeText(_activity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取 Google ID
    public static String getGoogleID() {
        // Returns an empty string until initGoogleID's background task has finished successfully.
        return GoogleID;
    }

    //初始化 Google ID
    public static void initGoogleID() {
        Log.e(TAG, "initGoogleID ====> initGoogleID");

        //开启子线程异步初始化
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleID = AdvertisingIdClient.getGoogleAdId(_activity);
                    Log.e(TAG, "initGoogleID ====>" + GoogleID);
                } catch (Exception e) {
                    // A failed lookup is only logged; GoogleID keeps its previous value and the
                    // caller is not told.
                    e.printStackTrace();
                    Log.e(TAG, "initGoogleID ====> " + e.getMessage());
                }
            }
        });
    }
    /**
     * 初始化OaidMgr
     */
    public static void initOaidMgr(IPrivacy callback) {
        OaidMgr.getInst().init(_activity,callback);
    }

    /**
     * 获取OAID
     */
    public static String getOAID() {
        return OaidMgr.getInst().getOAID();
    }

    /**
     * 获取VAID
     */
    public static String getVAID() {
        return OaidMgr.getInst().getVAID();
    }

    /**
     * Unlike the other helpers, this one takes its context as a parameter rather than using
     * _activity.
     */
    public static String getJson(String fileName, Activity context) {
        return Utils.getInst().getJson(fileName, context);
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
        return systemMgr.getNetworkType(_activity);
    }

    /**
     * 获取IMEI
     * 需要格外申请 “Manifest.permission.READ_PHONE_STATE” 权限才能使用
     */
    public static String getIMEI() {
        return systemMgr.getIMEI(_activity);
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        return systemMgr.getBrand();
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return systemMgr.getModel();
    }

    /**
     * 获取手机系统版本
     */
    public static String getRelease() {
        return systemMgr.getRelease();
    }

    /**
     * 获取AndroidID
     */
    public static String getAAID() {
        return systemMgr.getAndroidID(_activity);
    }

    /**
     * 获取设备总内存
     */
    public static double getMemory() {
        return systemMgr.getMemory(_activity);
    }

    /**
     * 获取屏幕宽度
     */
    public static float getScreenWidth() {
        return systemMgr.getScreenWidth();
    }

    public static float getScreenHeight() {
        return systemMgr.getScreenHeight();
    }

    /**
     * 获取运营商类型
     */
    public static String getCellularOperatorType() {
        return systemMgr.getCellularOperatorType(_activity);
    }

    /**
     * Starts the activity from the given activity, not from _activity.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line above is written even when the intent is null and nothing starts.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
