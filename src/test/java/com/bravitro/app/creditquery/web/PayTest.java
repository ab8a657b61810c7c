/*
 * Covers the bridge's alipay action against the stub server's orders. With the real PayTask the
 * reply's resultStatus is 6001 and the order stays unpaid. PaidPayTask is installed as a
 * Robolectric shadow in one test only; it returns 9000, after which the app marks the order paid
 * on the server and reloads the page. Replies come back asynchronously, so both tests poll
 * answer() with await.
 */
package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.bravitro.app.creditquery.display.act.WebActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/** Pay through the bridge's alipay action. */
public class PayTest extends WebTestBase {

    /** The payment SDK answering paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Replaces PayTask.payV2, ignores the order info and returns a single resultStatus of
         * 9000.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void unpaidResultGoesBackToThePageAndAMissingOrderToasts() {
        login("13900002011");
        ApiServer.Order order = server().orders("13900002011").get(0);
        ActivityController<WebActivity> controller = web(INDEX);
        WebView view = webView(controller.get());
        bridge(view, "alipay", "{\"orderId\":" + order.id + "}");
        MaterialDialog paying = latestDialog();
        await(() -> answer() != null);
        assertEquals("6001", answer().getAsJsonObject("data").get("resultStatus").getAsString());
        assertEquals(ApiServer.ORDER_UNPAID, order.status);
        // the loading dialog still closes when the page was left meanwhile
        controller.pause().stop();
        // Time passes while the page is stopped, so the dialog is closed off screen. After
        // returning, it must not be showing.
        pass(1100);
        controller.start().resume();
        assertFalse(paying.isShowing());

        // An order id the server does not know ends in a toast.
        bridge(view, "alipay", "{\"orderId\":99999999}");
        await(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidResultFinishesTheOrderOnTheServerAndReloadsThePage() {
        login("13900002012");
        ApiServer.Order order = server().orders("13900002012").get(1);
        WebView view = webView(web(INDEX).get());
        bridge(view, "alipay", "{\"orderId\":" + order.id + "}");
        await(() -> answer() != null);
        assertEquals("9000", answer().getAsJsonObject("data").get("resultStatus").getAsString());
        // Blanking the page first makes the later INDEX load visible as the reload that follows
        // payment.
        view.loadUrl("about:blank");
        await(() -> order.status == ApiServer.ORDER_PAID && INDEX.equals(loaded(view)));
    }
}
