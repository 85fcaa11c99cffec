/*
 * Connects a Unity game to Facebook login and reports every login outcome back to Unity. init
 * starts the SDK and activates app event logging. login either answers at once from a cached,
 * unexpired token or registers a fresh callback manager and starts a read-permission login. The
 * host activity must forward onActivityResult here so that pending manager gets the result. All
 * outcomes reach the Unity object in _toClass through the method in _toLogin, carrying the user
 * id, "cancel" or "error".
 */
package com.valtano.facebook;

import android.content.Intent;
import android.util.Log;

import com.common.CommonMgr;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valtano.ThirdPartyMgr;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class FaceBookSDK {

    private static FaceBookSDK _inst;
    private static String TAG = "FaceBookSDK";

    public void showLoge(String log) {
        ThirdPartyMgr.showLoge(TAG, log);
    }

    /**
     * Lazily creates the shared instance on first call; later calls return the same object.
     */
    public static FaceBookSDK getInst() {
        if (null == _inst) {
            _inst = new FaceBookSDK();
        }
        return _inst;
    }

    /**
     * Unity object and method that receive every login result, whether success, cancel or error.
     */
    private String _toClass = "FaceBookMgr";
    private String _toLogin = "jtc_onLoginCallback";

    private static final int RC_SIGN_IN = 1;
    private CallbackManager callbackManager;
    private AccessToken accessToken;

    public void UnitySendMessage(String method, String msg) {
        showLoge("UnitySendMessage:" + msg);
        UnityPlayer.UnitySendMessage(_toClass, method, msg);
    }

    public void init() {
        showLoge("init -- 初始化");
        // Uses ThirdPartyMgr._activity, so that must be assigned before init runs.
        FacebookSdk.sdkInitialize(ThirdPartyMgr._activity);
        // Event activation is skipped when no application reference has been stored.
        if(CommonMgr._MyApplication != null){
            AppEventsLogger.activateApp(CommonMgr._MyApplication);
        }
    }

    public void login() {
        showLoge("login -- 登录");
        accessToken = AccessToken.getCurrentAccessToken();
        // Fast path: a present, unexpired token skips the login UI and reports its user id
        // directly.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {//快速登录
            showLoge("login -- 快速登录成功:"+accessToken.getUserId());
            UnitySendMessage(_toLogin, accessToken.getUserId());
            return;
        }

        showLoge("login -- 正常登录");
        // A new manager per attempt means only the latest attempt receives forwarded activity
        // results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        accessToken = loginResult.getAccessToken();
                        String userID = accessToken.getUserId();
                        showLoge("login -- onSuccess 登录成功:"+userID);
                        UnitySendMessage(_toLogin, userID);
                        // Clearing the manager stops onActivityResult from forwarding anything
                        // once this attempt has finished.
                        callbackManager = null;
                    }
                    @Override
                    public void onCancel() {
                        showLoge("login -- onCancel 登录取消");
                        UnitySendMessage(_toLogin, "cancel");
                        callbackManager = null;
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "login -- 登录失败 onError ：" + exception.toString() );
                        Log.e(TAG, "login -- 登录失败 onError ：" + exception.getMessage());
                        UnitySendMessage(_toLogin, "error");
                        callbackManager = null;
                    }
                }
        );
        // Requests only public_profile; the result arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(ThirdPartyMgr._activity, Arrays.asList("public_profile"));
    }

    public void outSignIn() {
        // Clears the SDK's current token, so the next login takes the normal path instead of the
        // fast path.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("FaceBookSDK", "FaceBookSDK--onActivityResult:"+requestCode);
        Log.e("FaceBookSDK", "FaceBookSDK--onActivityResult:"+resultCode);
        // Null when no login is pending, so unrelated activity results are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
