package com.brareno.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PlayStore;

/**
 * Purchases through the Play Store stand-in and the platform server stand-in.
 */
public class PurchaseTest extends PlatformHostTest {
    private PlayStore store;

    @Before
    public void setUpStore() throws Exception {
        store = installPlayStore();
        store.addProduct("gem100", "inapp", "₩1,200", "KRW");
        store.addProduct("gem500", "inapp", "₩5,500", "KRW");
    }

    private static JSONObject value(String unityMessage) throws Exception {
        return new JSONObject(unityMessage.split("\\|", 5)[4]).getJSONObject("value");
    }

    /** Starts a purchase of the product as Unity does; the purchase screen it opens. */
    private Activity purchase(String sku) throws Exception {
        assertTrue(facade.purchase(sku));
        launchStarted();
        return launchStarted();
    }

    @Test
    public void purchaseWhenLoggedOutReturnsFalse() {
        assertFalse(facade.purchase("gem100"));
    }

    @Test
    public void cancelledBuyFailsWithUserCancel() throws Exception {
        login();
        Activity screen = purchase("gem100");
        answerBuy(screen, store);
        String fail = awaitMessage("main|onPurchaseFail|");
        assertEquals(400, new JSONObject(fail.split("\\|", 5)[4]).getInt("response_code"));
        assertEquals("20000", value(fail).getString("result_code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndFinished() throws Exception {
        login();
        Activity screen = purchase("gem100");
        store.payNextBuy();
        answerBuy(screen, store);
        JSONObject purchase = value(awaitMessage("main|onPurchase|"));
        assertEquals("gem100", purchase.getString("store_product_id"));
        assertEquals("GPA.0000-1", purchase.getString("transaction_id"));
        assertEquals(purchase.getString("pay_id"), purchase.getString("developer_payload"));
        assertFalse("consumed", store.isOwned("gem100"));

        facade.finishPurchase(purchase.getString("transaction_id"), purchase.getString("pay_id"));
        await(() -> server.finishedTransactions.contains("GPA.0000-1"));
        try {
            facade.finishPurchase(null, "");
            fail("neither id");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void payLimitFailsWithLimitAndRemainingAmount() throws Exception {
        store.addProduct("gem_chest", "inapp", "₩120,000", "KRW");
        login();
        Activity screen = purchase("gem_chest");
        JSONObject errorParams = value(awaitMessage("main|onPurchaseFail|")).getJSONObject("error_params");
        assertEquals(100000, errorParams.getLong("pay_limit"));
        assertEquals(100000, errorParams.getLong("pay_remaining_amount"));
        assertNull("nothing bought", shadowOf(screen).getLastIntentSenderRequest());
    }

    @Test
    public void localPricesOfTwoAndOfMoreThanTwentyProducts() throws Exception {
        facade.getPriceLocalization(new String[]{"gem100", "gem500"});
        launchStarted();
        JSONObject prices = value(awaitMessage("main|onPriceLocalization|"));
        assertEquals("KRW", prices.getString("price_currency_code"));
        assertEquals("₩1,200", prices.getJSONObject("price").getString("gem100"));
        assertEquals("₩5,500", prices.getJSONObject("price").getString("gem500"));

        String[] many = new String[25];
        for (int i = 0; i < many.length; i++) {
            many[i] = "sku" + i;
            store.addProduct(many[i], "inapp", "$" + i, "USD");
        }
        facade.getPriceLocalization(many);
        launchStarted();
        await(() -> unityMessages().size() == 2);
        JSONObject price = value(unityMessages().get(1)).getJSONObject("price");
        assertEquals(25, price.length());
        assertEquals("$24", price.getString("sku24"));
    }

    @Test
    public void localPricesWithoutBillingFailAndClose() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PlayStore.BIND_ACTION);
        facade.getPriceLocalization(new String[]{"gem100"});
        Activity screen = launchStarted();
        awaitMessage("main|onPriceLocalizationFail|");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unfinishedPurchaseIsRetriedAfterLogin() throws Exception {
        login();
        Activity screen = purchase("gem500");
        await(() -> shadowOf(screen).getLastIntentSenderRequest() != null);
        store.payNextBuy();
        store.completeBuy();
        // the app died before the purchase screen had the store's answer
        assertTrue(store.isOwned("gem500"));

        facade.setProperties("{\"use_retry_unfinished_purchase_onlogin\":true}");
        login();
        awaitMessage("main|onRetryUnfinishedPurchaseEnd|");
        assertEquals("main|onUnfinishedPurchaseItemCount|1|1|1", unityMessages().get(1));
        JSONObject retried = value(unityMessages().get(2));
        assertEquals("gem500", retried.getString("store_product_id"));
        assertEquals("GPA.0000-1", retried.getString("transaction_id"));
        assertFalse(store.isOwned("gem500"));

        facade.retryUnfinishedPurchase("k9");
        assertEquals("k9|onRetryUnfinishedPurchase|1|1|{\"response_code\":0,\"value\":[]}", awaitMessage("k9|"));
    }
}
