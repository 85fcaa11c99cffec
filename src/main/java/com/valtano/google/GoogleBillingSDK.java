/*
 * Bridges a Unity game to Google Play Billing for one-time (INAPP) products. Each Unity-facing
 * call (getProductList, buyCommodity, handlePurchaseInfo, queryPurchasesAsync) first goes through
 * startConnection, which reuses a ready BillingClient or builds a new one, and then runs an
 * asynchronous Play Billing request. Every result goes back to Unity as a getData JSON string,
 * {"code":..., "data":...}, sent through UnitySendMessage to one of four method names on the
 * _toClass object. The singleton shares a single _billingClient. Purchase results come from
 * purchasesUpdatedListener rather than from launchBillingFlow, and both that listener and the
 * consume callback call clean, so the next request reconnects.
 */
package com.valtano.google;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.valtano.ThirdPartyMgr;
import com.valtano.interfaces.GoogleBillingCallback;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingSDK {
    /**
     * Bound to the main looper. launchBillingFlow posts its work here so the purchase screen is
     * launched on the UI thread, whichever thread delivered the product-details callback.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    private static String TAG = "GoogleBillingSDK";
    /**
     * Created on the first getInst call and then reused, so all Unity calls share one
     * _billingClient and one set of listeners.
     */
    private static GoogleBillingSDK _inst;
    /**
     * Delivers message to the given method on the _toClass object. Every caller in this class
     * passes a string built by getData.
     */
    public void UnitySendMessage(String method, String message) {
        showLoge("UnitySendMessage:"+ message);
        UnityPlayer.UnitySendMessage(_toClass, method, message);
    }

    public static GoogleBillingSDK getInst() {
        if (_inst == null) {
            _inst = new GoogleBillingSDK();
        }
        return _inst;
    }

    /**
     * Null until startConnection builds it, and set back to null by clean. Every query
     * dereferences it only inside a startConnection success callback.
     */
    private BillingClient _billingClient;
    private String _toClass = "GoogleBillingMgr";

    /**
     * Each feature answers on one method name: _toOBY for buy results, _toOHP for consume results,
     * _toOPL for the product list and _toOQP for the unconsumed-purchase check.
     */
    private String _toOBY = "jtc_onBuyCommodity";
    private String _toOHP = "jtc_onHandlePurchase";
    private String _toOPL = "jtc_onProductList";
    private String _toOQP = "jtc_onQueryPurchasesAsync";


    /**
     * These values go into the code field of getData's JSON. 200 marks success; each 1000xx value
     * names the branch that failed, e.g. 100001 for a connection failure in any feature.
     */
    private int CODE_SUCCESS = 200;
    private int CODE_ERROR =100000;
    private int CODE_CONNECTION_FAIL = 100001;
    private int CODE_BUY_NO_COMMODITY = 100002;
    private int CODE_BUY_NO_CANCEL = 100003;
    private int CODE_CONSUME_JSONERROR = 100004;
    private int CODE_CONSUME_JSONETOKEN = 100005;
    private int CODE_QUERY_STRING = 100006;
    private int CODE_QUERY_COMMODITY_LIST = 100007;
    private int CODE_CHECK_COMMODITY = 100008;
    private int CODE_CHECK_COMMODITY_JSON = 100009;

    /**
     * Only logs. No setup is needed here because the client is built lazily in startConnection.
     */
    public void init() {
        showLoge("init");
    }

    /**
     * If the current client is ready, the callback runs at once on the caller's thread. Otherwise
     * a new client is built and the callback runs later from the connection listener.
     */
    public void startConnection(GoogleBillingCallback callback) {
        showLoge("连接GooglePlay");
        if (_billingClient != null && _billingClient.isReady()) {
            callback.onCallback(true);
            return;
        }
        // purchasesUpdatedListener is attached here, and it is the only place buy outcomes arrive.
        // enablePendingPurchases is set so the builder accepts pending purchases.
        _billingClient = BillingClient.newBuilder(ThirdPartyMgr._activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any response code other than OK counts as failure. The caller receives only a
                // boolean, so Unity sees CODE_CONNECTION_FAIL, not the specific code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showLoge("连接GooglePlay成功");
                    callback.onCallback(true);
                } else {
                    showLoge("连接GooglePlay失败");
                    callback.onCallback(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showLoge("连接GooglePlay失败");
                callback.onCallback(false);
            }
        });
    }

    /**
     * 查询商品列表
     */
    public void queryProductList(String[] productIds) {
        // Turns each id into an INAPP product and queries them all in one request. The reply maps
        // productId to a JSON string of name, productId, description, price and currencyCode, e.g.
        // {"gem_1":"{\"name\":...,\"price\":...}"}. The result code is only logged; the branch
        // depends on the list size.
        startConnection(new GoogleBillingCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    List<QueryProductDetailsParams.Product> pLists = new ArrayList<>();
                    for (String item : productIds) {
                        QueryProductDetailsParams.Product pDetailsParams = QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.ProductType.INAPP).build();
                        pLists.add(pDetailsParams);
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(pLists)
                            .build();

                    ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                            int billingResultCode = billingResult.getResponseCode();
                            showLoge("queryProductList::billingResultCode===>" + billingResultCode);
                            // An empty details list, meaning none of the ids matched, is reported
                            // as CODE_QUERY_STRING.
                            if (list.size() > 0) {
                                JSONObject pDetailsJson = new JSONObject();
                                for (ProductDetails item : list) {
                                    showLoge("商品name=>" + item.getName());
                                    showLoge("商品productId=>" + item.getProductId());
                                    showLoge("商品description=>" + item.getDescription());
                                    showLoge("商品price=>" + item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                    showLoge("商品currencyCode=>" + item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                    JSONObject pJson = new JSONObject();
                                    try {

                                        pJson.put("name", item.getName());
                                        pJson.put("productId", item.getProductId());
                                        pJson.put("description", item.getDescription());
                                        pJson.put("price", item.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                        pJson.put("currencyCode", item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                        // The value is stored as a string, not a nested object.
                                        // Unity therefore parses the getData wrapper, then this
                                        // map, then each entry.
                                        pDetailsJson.put(item.getProductId(), pJson.toString());
                                    } catch (JSONException e) {
                                        showLoge("获取商品列表 封装数据出错");
                                        // The loop continues after this error, so Unity may get
                                        // this error message and then a success message for the
                                        // remaining products.
                                        UnitySendMessage(_toOPL, getData(CODE_QUERY_COMMODITY_LIST,"获取商品列表错误"));
                                    }
                                }

                                showLoge("pDetailsJson.toString()==》" + pDetailsJson);
                                UnitySendMessage(_toOPL, getData(CODE_SUCCESS,pDetailsJson.toString()));
                            } else {
                                UnitySendMessage(_toOPL, getData(CODE_QUERY_STRING,"没有这些商品"));
                            }
                        }
                    };

                    //异步执行
                    _billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
                } else {
                    UnitySendMessage(_toOPL, getData(CODE_CONNECTION_FAIL, "连接GooglePlay失败"));
                }
            }
        });
    }

    /**
     * 购买商品
     * pid : 商品ID
     * uid : 自定义玩家ID
     */
    public void buyCommodity(final String pid, final String uid) {
        // Queries the single product pid, then starts checkout with the first details entry.
        // Nothing is sent to Unity on success here. The buy result arrives through
        // purchasesUpdatedListener on _toOBY.
        showLoge("buyCommodity--pid=>"+pid);
        showLoge("buyCommodity--uid=>"+uid);
        startConnection(new GoogleBillingCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(pid)
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()))
                                    .build();

                    ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                            if (list.size() > 0) {
                                ProductDetails pDetails = list.get(0);
                                showLoge("商品name=>" + pDetails.getName());
                                showLoge("商品productId=>" + pDetails.getProductId());
                                showLoge("商品productType=>" + pDetails.getProductType());
                                showLoge("商品description=>" + pDetails.getDescription());
                                showLoge("商品toString()=>" + pDetails.toString());
                                showLoge("商品toString()=>" + pDetails.getOneTimePurchaseOfferDetails().toString());
                                launchBillingFlow(pDetails, uid);
                            } else {
                                UnitySendMessage(_toOBY, getData(CODE_BUY_NO_COMMODITY, "没有该商品"));
                            }
                        }
                    };
                    //异步执行
                    _billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
                } else {
                    // 未连接
                    UnitySendMessage(_toOBY, getData(CODE_CONNECTION_FAIL, "连接GooglePlay失败"));
                }
            }
        });
    }

    // 发起支付
    public void launchBillingFlow(ProductDetails productDetails, String uid) {
        // The returned BillingResult is only logged. The outcome reaches Unity through
        // purchasesUpdatedListener.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(uid) //用户的唯一标识符
                        .build();

                BillingResult billingResult = _billingClient.launchBillingFlow(ThirdPartyMgr._activity, billingFlowParams);
                int billingResultCode = billingResult.getResponseCode();
                showLoge("billingResultCode===>" + billingResultCode);
            }
        });
    }


    /**
     * 消耗商品
     */
    public void handlePurchaseInfo(final String pInfo) {
        // pInfo must be JSON with productId, purchaseToken, purchaseType (int) and recharge, e.g.
        // {"productId":"p1","purchaseToken":"t","purchaseType":1,"recharge":"r"}. A missing key or
        // a non-integer purchaseType raises JSONException and yields CODE_CONSUME_JSONERROR. Only
        // the token drives consumption; the other three fields are echoed back by consumeAsync.
        showLoge("消耗商品:"+pInfo);
        startConnection(new GoogleBillingCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {

                    try {
                        JSONObject jInfo = new JSONObject(pInfo);
                        String productId = jInfo.getString("productId");
                        String purchaseToken = jInfo.getString("purchaseToken");
                        int purchaseType = jInfo.getInt("purchaseType");
                        String recharge = jInfo.getString("recharge");


                        showLoge("消耗商品jInfo:" + jInfo);
                        showLoge("productId:" + productId);
                        showLoge("purchaseToken:" + purchaseToken);
                        showLoge("purchaseType:" + purchaseType);
                        showLoge("recharge:" + recharge);

                        // An empty token ends with CODE_CONSUME_JSONETOKEN and no consume request.
                        if (purchaseToken.length() > 0) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();
                            consumeAsync(consumeParams, productId, recharge, purchaseType);

                        } else {
                            showLoge("消耗商品 JSON Token 出错：");
                            UnitySendMessage(_toOHP, getData(CODE_CONSUME_JSONETOKEN,"消耗商品 JSON Token 出错"));
                        }

                    } catch (JSONException e2) {
                        showLoge("消耗商品 JSON 解析出错：" + e2.getMessage());
                        UnitySendMessage(_toOHP, getData(CODE_CONSUME_JSONERROR,"消耗商品 JSON 信息出错"));
                    }

                } else {
                showLoge("连接GooglePlay失败:"+pInfo);
                UnitySendMessage(_toOHP, getData(CODE_CONNECTION_FAIL, "连接GooglePlay失败"));
                }
            }
        });
    }

    /**
     * On OK, sends productId, recharge and purchaseType back on _toOHP with CODE_SUCCESS, so Unity
     * can match the consume to its purchase. On any other code it only logs, and Unity gets no
     * message.
     */
    private void consumeAsync(ConsumeParams consumeParams, String productId, String recharge, int purchaseType) {
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String sToken) {
                showLoge("消耗回调=》" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JSONObject jInfo = new JSONObject();
                    try {
                        jInfo.put("productId", productId);
                        jInfo.put("recharge", recharge);
                        jInfo.put("purchaseType", purchaseType);

                        UnitySendMessage(_toOHP, getData(CODE_SUCCESS, jInfo.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    showLoge("消耗成功");
                } else {
                    showLoge("消耗失败：" + billingResult.getDebugMessage());
                }

                // Runs after every consume response, success or not, so the next request has to
                // build and connect a fresh client.
                clean();

            }
        };
        _billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * 获取商品列表
     * strIds : 商品IDs列表（&分隔字符串）
     */
    public void getProductList(String strIds) {
        // Splits on "&". For example, "gem_1&gem_2" gives two ids, and "" gives one empty id. Only
        // inputs made solely of "&" give an empty array and reach the else branch, which just
        // logs.
        showLoge("getProductList");

        String[] shopIds = strIds.split("&");
        for (String shop : shopIds) {
            showLoge("strIdsArr===》" + shop);
        }

        if (shopIds.length > 0) {
            queryProductList(shopIds);
        } else {
            showLoge("拆分 strIds 字符串 出错");
        }
    }

    /**
     * pUid : 自定义玩家的唯一ID
     * 检测该玩家是否有未消耗的商品。
     */
    public void queryPurchasesAsync(final String pUid) {
        showLoge("检测是否有未消耗的商品");
        startConnection(new GoogleBillingCallback() {
            @Override
            public void onCallback(boolean success) {
                if (success) {
                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult query_billingResult, List<Purchase> list) {

                            if (list.size() > 0) {
                                showLoge("有 未消耗的商品");
                                int i = 0;
                                JSONObject jInfo = new JSONObject();
                                for (Purchase item : list) {
                                    // Purchases in other states are skipped and do not advance i,
                                    // so the keys stay consecutive.
                                    if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        String obfuscatedAccountId = item.getAccountIdentifiers().getObfuscatedAccountId();
                                        showLoge("item.pUid=>" + obfuscatedAccountId);
                                        if (obfuscatedAccountId.equals(pUid)) {
                                            try {
                                                showLoge("item=>" + item.getOriginalJson());

                                                jInfo.put(i + "", item.getOriginalJson());
                                                i++;
                                            } catch (JSONException e) {
                                                showLoge("未消耗商品解析 JSON 出错");
                                            }
                                        }
                                    }
                                }
                                // i counts only the purchases that matched. When the list is
                                // non-empty but nothing matched, no message is sent on _toOQP.
                                if (i > 0) {
                                    String toLua = jInfo.toString();
                                    showLoge("toLua===queryPurchasesAsync>" + toLua);

                                    UnitySendMessage(_toOQP, getData(CODE_SUCCESS, toLua));
                                }

                            } else {
                                showLoge("没有 未消耗的商品");
                                // CODE_CHECK_COMMODITY is sent only when the library returns no
                                // purchases at all.
                                UnitySendMessage(_toOQP, getData(CODE_CHECK_COMMODITY,"没有未消耗的商品"));
                            }
                        }
                    };
                    // querying unconsumed items
                    _billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);

                } else {
                    UnitySendMessage(_toOQP, getData(CODE_CONNECTION_FAIL, "连接GooglePlay失败"));
                }

            }
        });

    }
    /**
     * Does nothing when no client exists. Otherwise it ends the connection and drops the client,
     * so startConnection's reuse check fails and a new client is built next time.
     */
    public void clean() {
        showLoge( "clean");
        if(_billingClient == null){
            return ;
        }
        showLoge("断开GooglePlay连接");
        _billingClient.endConnection();
        _billingClient = null;
    }

    /**
     * Wraps a result as {"code":code,"data":message}. data is always a string, so JSON payloads
     * reach Unity as escaped text; e.g. getData(100001, msg) gives {"code":100001,"data":"…"}.
     */
    private String getData(int code, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("code",code);
            data.put("data",message);
        } catch (JSONException e) {
            showLoge("封装数据失败 getData:");
            showLoge("封装数据失败 code: "+code);
            showLoge("封装数据失败 data:"+message);
        }
        showLoge("getData:"+data.toString());
        return data.toString();
    }

    /**
     * Called by the Billing library after a checkout started by launchBillingFlow. With OK, only
     * the first purchase is examined. If it is PURCHASED, its original JSON goes to _toOBY with
     * CODE_SUCCESS; any other state sends CODE_ERROR with the state number as data. USER_CANCELED
     * maps to CODE_BUY_NO_CANCEL.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            showLoge("Message=>" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                // 购买成功
                Purchase pr = list.get(0);
                if (pr != null && pr.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    String stateCode = pr.getPurchaseState() + "";
                    showLoge("购买未完成 getPurchaseState=>" + stateCode);

                    // Both this branch and the final else use CODE_ERROR. Unity can tell them
                    // apart only by data: a purchase state here, a billing response code there.
                    UnitySendMessage(_toOBY, getData(CODE_ERROR, stateCode));
                } else if (pr != null) {
                    showLoge("购买成功==》" + pr.getPurchaseState());

                    String sInfo = pr.getOriginalJson();
                    showLoge(sInfo);
                    try {
                        JSONObject jInfo = new JSONObject(sInfo);
                        showLoge("购买成功：" + jInfo.toString());

                        // The original purchase JSON includes purchaseToken, which the caller
                        // needs to build the input for handlePurchaseInfo.
                        UnitySendMessage(_toOBY, getData(CODE_SUCCESS, jInfo.toString()));
                    } catch (JSONException e) {
                        showLoge("购买成功解析 JSON 出错");
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // 取消购买
                UnitySendMessage(_toOBY, getData(CODE_BUY_NO_CANCEL,"取消购买"));

            } else {
                // 异常原因购买失败
                String resultCode = billingResult.getResponseCode() + "";
                showLoge("错误 getResponseCode=>" + resultCode);

                UnitySendMessage(_toOBY, getData(CODE_ERROR,resultCode));
            }

            // Runs after every purchase update, so each buy ends the connection and the next call
            // reconnects.
            clean();

        }
    };

    /**
     * All logging in this class goes through ThirdPartyMgr under the GoogleBillingSDK tag.
     */
    private void showLoge(String value) {
        ThirdPartyMgr.showLoge(TAG, value);
    }
}
