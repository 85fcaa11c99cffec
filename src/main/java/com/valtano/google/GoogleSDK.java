/*
 * Bridge between Google Sign-In and Unity, kept as one lazily created instance. init builds a
 * static sign-in client that asks for an ID token for the server client id and the email. It must
 * run before login or outSignIn. login reuses a remembered account or starts the sign-in screen.
 * The host must forward onActivityResult here. Every outcome reaches the Unity object "GoogleMgr"
 * through the method "jtc_onLoginCallback": the account id, "cancel" or "error".
 */
package com.valtano.google;

import android.app.Activity;
import android.content.Intent;

import com.example.thirdparty.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;
import com.valtano.ThirdPartyMgr;
import com.unity3d.player.UnityPlayer;

public class GoogleSDK {
   private static  String TAG="GoogleSDK";
    public void showLoge(String msg){ThirdPartyMgr.showLoge(TAG,msg);}
    private static GoogleSDK _inst=null;
    /**
     * Created on first call and reused after that.
     */
    public static GoogleSDK getInst(){
        if (_inst==null){
            _inst=new GoogleSDK();
        }
        return _inst;
    }

    private String _toClass ="GoogleMgr";
    /**
     * Unity sends value to the method named what on the GameObject named by _toClass.
     */
    public void UnitySendMessage(String what,String value){
        showLoge("UnitySendMessage:"+value);
        UnityPlayer.UnitySendMessage(_toClass, what, value);}

    private String _toLogin ="jtc_onLoginCallback";
    private static GoogleSignInClient _mGoogleSignInClient;
    public void init()
    {
        showLoge("init ---->"+ ThirdPartyMgr.GoogleId);
        // The ID token is issued for this server client id, read from string resources.
        String web_client_id= ThirdPartyMgr._activity.getResources().getString(R.string.server_client_id);
        GoogleSignInOptions gso= new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestIdToken(web_client_id).
                requestEmail().
                build();
        _mGoogleSignInClient = GoogleSignIn.getClient(ThirdPartyMgr._activity, gso);
    }

    /**
     * Matched in onActivityResult; results with other request codes are ignored there.
     */
    private static final int RC_SIGN_IN = 2;
    public void login()
    {
        showLoge("login -- 登录");
        // A remembered account skips the sign-in screen and reports its id at once.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ThirdPartyMgr._activity);
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        if (account!=null){
            String id = account.getId();
            showLoge("login -- 快速登录成功=>"+id);
            UnitySendMessage(_toLogin,id);
            return;
        }
        showLoge("login -- 正常登录");
        Intent signInIntent = _mGoogleSignInClient.getSignInIntent();
        // The outcome comes back later through onActivityResult with RC_SIGN_IN.
        safedkStartActivityForResult(ThirdPartyMgr._activity, signInIntent, RC_SIGN_IN);
    }

    public void outSignIn()
    {
        _mGoogleSignInClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showLoge("onActivityResult");
        showLoge("login --  signInResult:failed requestCode=>"+requestCode);
        if (requestCode==RC_SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; a null account sends no
                // message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account!=null){
                    String id = account.getId();
                    showLoge("handleSignInResult=>"+id);
                    UnitySendMessage(_toLogin,id);
                }
            }catch (ApiException e) {
                showLoge("login --  signInResult:failed code=>" + e.getStatusCode());
                // Cancellation sends "cancel"; every other status code sends "error".
                if (e.getStatusCode()==GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                    showLoge("取消登录");
                    UnitySendMessage(_toLogin,"cancel");
                }else{
                    showLoge("登录失败");
                    UnitySendMessage(_toLogin,"error");
                }
            }
        }
    }

    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // With a null intent nothing starts, so no result callback follows.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
