package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

/** Job 18: pay through the bridge's alipay action. */
public class PayTest extends WebTestBase {

    /** The payment SDK answering paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void unpaidResultGoesBackToThePageAndAMissingOrderToasts() {
        login("13900002011");
        ApiServer.Order order = server().orders("13900002011").get(0);
        WebView view = webView(web(INDEX).get());
        bridge(view, "alipay", "{\"orderId\":" + order.id + "}");
        await(() -> answer() != null);
        assertEquals("6001", answer().getAsJsonObject("data").get("resultStatus").getAsString());
        assertEquals(ApiServer.ORDER_UNPAID, order.status);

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
        view.loadUrl("about:blank");
        await(() -> order.status == ApiServer.ORDER_PAID && INDEX.equals(loaded(view)));
    }
}
