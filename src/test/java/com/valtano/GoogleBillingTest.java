/*
 * Checks that, with no Play Store to connect to, every GoogleBillingMgr call answers Unity with
 * the same error JSON, and that a purchase request without both storeId and uid is only logged.
 * start must run GameHost.start, ThirdPartyMgr.init and GoogleBillingMgr.init in that order before
 * each test.
 */
package com.valtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ZaltaNix.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Billing calls answer Unity's GoogleBillingMgr, here without a Play Store to connect to. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    /**
     * The leading space is the separator that UnityPlayer.UnitySendMessage puts between method
     * name and message, so the message itself starts with the brace.
     */
    private static final String UNAVAILABLE = " {\"code\":100001,\"data\":\"连接GooglePlay失败\"}";

    @Before
    public void start() throws Exception {
        GameHost.start();
        ThirdPartyMgr.init();
        GoogleBillingMgr.init();
    }

    @Test
    public void eachCallAnswersThatPlayIsUnavailable() throws Exception {
        GoogleBillingMgr.getProductList("coins_100&coins_500");
        GoogleBillingMgr.buyCommodity("{\"storeId\":\"coins_100\",\"uid\":\"1001\"}");
        GoogleBillingMgr.handlePurchaseInfo("{\"productId\":\"coins_100\",\"purchaseToken\":\"t\",\"purchaseType\":1,\"recharge\":\"r\"}");
        GoogleBillingMgr.queryPurchasesAsync("1001");
        // The answers arrive asynchronously, so the test waits for all four before comparing; the
        // expected order follows the call order.
        GameHost.await(() -> GameHost.unity().size() >= 4);

        assertEquals(Arrays.asList("GoogleBillingMgr.jtc_onProductList" + UNAVAILABLE,
                "GoogleBillingMgr.jtc_onBuyCommodity" + UNAVAILABLE,
                "GoogleBillingMgr.jtc_onHandlePurchase" + UNAVAILABLE,
                "GoogleBillingMgr.jtc_onQueryPurchasesAsync" + UNAVAILABLE), GameHost.unity());
    }

    @Test
    public void purchaseWithoutStoreIdOrUidStartsNothing() throws Exception {
        GoogleBillingMgr.buyCommodity("{\"storeId\":\"coins_100\"}");
        // The first input lacks uid and the second is not JSON; both must end in the logged parse
        // failure.
        GoogleBillingMgr.buyCommodity("coins_100");
        GameHost.idle();

        assertTrue(GameHost.logged("ThirdPartyMgr_GoogleBillingMgr", "buyCommodity =info=>数据解析失败"));
        // A request that fails to parse sends nothing to Unity.
        assertTrue(GameHost.unity().isEmpty());
    }
}
