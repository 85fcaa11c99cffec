/*
 * Static entry points for Google Play billing that forward to the GoogleBillingSDK singleton. Only
 * buyCommodity parses its argument, taking storeId and uid from a JSON string; the other calls
 * pass their raw strings on unchanged.
 */
package com.valtano;

import com.valtano.google.GoogleBillingSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingMgr {
    private static String TAG="GoogleBillingMgr";
    private static GoogleBillingMgr _inst;

    public static GoogleBillingMgr getInst(){
        if(_inst== null){
            _inst=new GoogleBillingMgr();
        }
        return _inst;
    }

    //第三方
    public static void init(){
        showLoge("init");
        GoogleBillingSDK.getInst().init();
    }

    public static void showLoge(String  message){
        ThirdPartyMgr.showLoge(TAG,message);
    }

    public static void buyCommodity(String  info) {
        showLoge("buyCommodity");
        // If the text isn't JSON or lacks "storeId" or "uid", no purchase is started; the failure
        // is only logged.
        try {
            JSONObject  thirdInfo = new JSONObject(info);
            String  storeId=thirdInfo.getString("storeId");
            String  Uid=thirdInfo.getString("uid");
            GoogleBillingSDK.getInst().buyCommodity(storeId,Uid);
        } catch (JSONException e) {
            showLoge("buyCommodity =info=>数据解析失败");
            showLoge(e.getMessage());
        }
    }

    public static void handlePurchaseInfo(){

    }

    /**
     * The raw info string goes to the SDK unparsed; its format is decided there.
     */
    public static void handlePurchaseInfo(String  info){
        GoogleBillingSDK.getInst().handlePurchaseInfo(info);
    }

    public static void getProductList(String  info) {
        showLoge("getProductList");
        GoogleBillingSDK.getInst().getProductList(info);
    }

    public static void queryPurchasesAsync(String info) {
        GoogleBillingSDK.getInst().queryPurchasesAsync(info);
    }

}
