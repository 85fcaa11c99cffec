/*
 * Gathers helpers used across the program: loading a JSON config from assets, finding the
 * Application by reflection, checking whether the app is in the foreground, storing strings in an
 * activity's private preferences, making random digit and nonce strings, and converting dp, sp and
 * px. For the config, getJson gives the text, loadConfig parses it, and getJsonValue reads one
 * key. The config and preference helpers log failures under the tag Utils and return null, "" or
 * false instead of throwing.
 */
package com.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static Utils _Inst = null;
    public static Utils getInst() {
        if(_Inst == null){
            _Inst = new Utils();
        }
        return _Inst;
    }

    private JSONObject _config;
    /**
     * The argument is JSON text, such as the output of getJson(). An empty string or invalid JSON
     * gives null, and a null argument throws.
     */
    public JSONObject loadConfig(String configText) {
        if (configText.length() > 0) {
            try {
                return new JSONObject(configText);
            } catch (JSONException e) {
                showLoge("==获取到配置文件里面的内容, 不是一个正确json字符串");
                showLoge(configText);
                e.printStackTrace();
            }
        } else {
            showLoge("==配置文件获取失败");
        }
        return null;
    }

    // 获取json中key对应的value
    public String getJsonValue(JSONObject _configAsset, String key) {
        if (_configAsset == null) {
            showLoge("getJsonValue(" + key + ") 获取失败,config == null");
            return null;
        }

        String value = null;
        try {
            // getString throws when the key is absent, so a missing key gives null.
            value = _configAsset.getString(key);
            showLoge("key=>" + key + " ||| value=>" + value);
            return value;
        } catch (JSONException e) {
            showLoge("获取配置文件中的值错误 key=>" + key);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取Assets的内容
     */
    public String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            // readLine drops line breaks, so the lines are joined with no separator. A missing
            // asset is logged and gives "", which loadConfig turns into null.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            showLoge("============================打点数据上报Utils=============================");
            showLoge("==项目assets目录下有没有" + fileName + "文件");
            showLoge("============================打点数据上报Utils=============================");
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static Application getCurApplication(){
        Application application = null;

        // 通过ActivityThread获取
        Class activityThread;
        try {
            // Both lookups call hidden framework methods by reflection. Any failure is logged and
            // the next lookup is tried, and null is returned if both fail or both return null.
            activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
            Log.d("fw_create", "curApp class1:" + application);
        } catch (Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }

        if (null != application){
            return application;
        }

        // 通过AppGlobals获取
        try {
            Class appGlobals = Class.forName("android.app.AppGlobals");

            Method method = appGlobals.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            application = (Application) method.invoke(null);
            Log.d("fw_create", "curApp class2:" + application);
        } catch (Exception e) {
            Log.d("fw_create", "e:" + e.toString());
        }

        return application;
    }

    //判断程序是否在前台运行
    public boolean isAppOnForeground(Activity activity) {
        //获取activityManager对象
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as the package matches, so a secondary process such as
            // package:remote is not counted, and its importance must be IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private static String TAG = "Utils";

    public static Boolean saveData(Activity activity, String keyName, String value) {
        Boolean flag = false;
        try {
            // getPreferences uses a file private to this activity class, so getData finds the
            // value only when called with an activity of the same class. commit writes
            // synchronously and returns whether it succeeded, and any exception gives false.
            SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putString(keyName, value);
            flag = editor.commit();
        } catch (Exception e) {
            Log.e(TAG, "存储数据 saveData error :" + e.getMessage());
            e.printStackTrace();
        }

        return flag;
    }

    public static String getData(Activity activity, String keyName, String defaultValue) {
        String data = "";
        try {
            SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
            String valueString = preferences.getString(keyName, defaultValue);
            // A null default with no stored value, or any exception, yields "" rather than null.
            if (valueString != null) {
                data = valueString;
            }
        } catch (Exception e) {
            Log.e(TAG, "获取数据 getData error :" + e.getMessage());
            e.printStackTrace();
        }
        return data;
    }


    public static String MyUid = "MyUid";
    public static String getRandom(int sum) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i <= sum; i++) {
            // nextInt(9) + 1 gives a digit from 1 to 9, never 0. A sum of 4 gives four such
            // digits, such as "7391", and a sum of 0 or less gives "".
            sb.append("" + (random.nextInt(9) + 1));
        }
        return String.valueOf(sb);
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension scales by density and the cast truncates: 10.5 dp at density 2.75 is
        // 28.875, which becomes 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,context.getResources().getDisplayMetrics());
    }

    public static int px2dip(Context context, float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest dp: 31 px at density 3 is 10.33, plus 0.5 gives 10.83,
        // which becomes 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Scaled by density times the user's font scale, then truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,context.getResources().getDisplayMetrics());
    }

    protected static final String SYMBOLS= "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    protected static final SecureRandom RANDOM = new SecureRandom();

    protected  String generateNonceStr(int length) {
        char[] nonceChars = new char[length];
        for (int index = 0; index < nonceChars.length; ++index) {
            // Each character is drawn uniformly from the 62 symbols; length 0 gives "" and a
            // negative length throws NegativeArraySizeException.
            nonceChars[index] = SYMBOLS.charAt(RANDOM.nextInt(SYMBOLS.length()));
        }
        return new String(nonceChars);
    }
    public void showLoge(String content){
        Log.e(TAG,content);
    }
}
