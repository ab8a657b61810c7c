/*
 * Checks how WebActivity.consumeAction handles app links. Each route either starts an intent,
 * which route() returns after asserting the link was consumed, or does its work in place, as
 * share, wechataccount and close do. Page routes look up their address in the app preferences, so
 * the test writes those addresses first. share fetches its text from the server and shows a toast
 * when the server cannot be reached. The action-bar test checks that button text hides the icon
 * and that a tab-index update changes only the tab title.
 */
package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.display.fragment.WebFragment;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Routes, share and the WeChat account; activity routing and the bar. */
public class RoutesTest extends WebTestBase {

    /**
     * Asserts that the link is consumed and returns the next started intent. That is null for
     * routes that start nothing right away.
     */
    private static Intent route(WebActivity host, String link) {
        assertTrue(host.consumeAction(Uri.parse(link)));
        return nextStarted();
    }

    @Test
    public void fudataRoutesOpenTheirPages() {
        // Each pair is a link host and the preference key that holds that page's address.
        String[][] pages = {{"newrOrder", "myOrders"}, {"coupons", "myCoupons"}, {"help", "myHelp"}, {"agreement", "myAgreement"}};
        for (String[] page : pages) {
            Global.getAppPreferences().edit().putString(page[1], "https://app.example/credit/" + page[1]).apply();
        }
        WebActivity host = web(INDEX).get();
        drain();
        for (String[] page : pages) {
            Intent next = route(host, "fudata://" + page[0]);
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://app.example/credit/" + page[1], next.getStringExtra(WebFragment.EXTRA_KEY_URL));
        }
        String url = "https://app.example/credit/news?id=3";
        // A webview route opens its url query parameter. An address under the app's orders path
        // opens MainActivity on tab 1 instead of a WebActivity.
        assertEquals(url, route(host, "fudata://webview?url=" + Uri.encode(url)).getStringExtra(WebFragment.EXTRA_KEY_URL));
        Intent tab = route(host, "fudata://webview?url=" + Uri.encode("https://app.creditquery.example/credit/orders/show?t=1"));
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra(MainActivity.CURRENT_TAB, -1));
        // app_detail_setting opens this package's system details screen. A link with an unknown
        // scheme goes out as ACTION_VIEW with the link as its data.
        Intent settings = route(host, "fudata://app_detail_setting");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.bravitro.app.creditquery", settings.getDataString());
        Intent other = route(host, "weixin://dl/business");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("weixin://dl/business", other.getDataString());

        // The order route's intent is launched to check the bar title and a URL that carries a t
        // parameter, whose value is not asserted.
        WebActivity orders = launch(WebActivity.class, route(host, "fudata://order"));
        assertEquals("我的订单", orders.getActionbar().getTitle());
        assertTrue(loaded(webView(orders)).startsWith("https://app.creditquery.example/credit/orders/show?t="));
    }

    @Test
    public void aWebviewLinkWithoutAddressOpensAPageThatJustCloses() {
        // Without a url parameter the route still starts WebActivity, and that page finishes as
        // soon as it is created.
        Intent next = route(web(INDEX).get(), "fudata://webview");
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity page = launch(WebActivity.class, next);
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareFetchesTheMessageThenOpensTheShareChooser() {
        WebActivity host = web(INDEX).get();
        drain();
        // share starts nothing at first. The chooser appears once the message arrives, so the test
        // polls for it.
        assertNull(route(host, "fudata://share"));
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("查信用，就用信用查询"));
        assertTrue(text.contains("https://app.creditquery.example/credit/share"));
    }

    @Test
    public void shareToastsWhenTheServerCannotBeReached() throws IOException {
        WebActivity host = web(INDEX).get();
        int port;
        // Binding port 0 and then closing the socket gives a local port with nothing listening, so
        // the share request made after re-initialising Global fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("creditquery.api.host", "http://127.0.0.1:" + port + "/api/");
        try {
            Global.init(app());
        } finally {
            // The property is restored in finally so that any later initialisation reaches the
            // stub server again.
            System.setProperty("creditquery.api.host", server().baseUrl());
        }
        host.consumeAction(Uri.parse("fudata://share"));
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wechatAccountCopiesTheNameThenOpensWeChatOrToastsItIsMissing() {
        WebActivity host = web(INDEX).get();
        drain();
        assertNull(route(host, "fudata://wechataccount"));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // wechataccount copies the account name to the clipboard and shows a dialog whose negative
        // button opens the com.tencent.mm package.
        assertEquals("demoaccount", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        MaterialDialog dialog = latestDialog();
        assertEquals("公众号已成功复制到剪贴板", dialog.getTitleView().getText().toString());
        tapDialog(dialog, DialogAction.NEGATIVE);
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());

        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // same button now shows the missing-app toast instead.
        shadowOf(app()).checkActivities(true);
        host.consumeAction(Uri.parse("fudata://wechataccount"));
        tapDialog(latestDialog(), DialogAction.NEGATIVE);
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", latestToast());
        // no mail app (and no address): nothing opens
        assertNull(route(host, "fudata://system_email"));
    }

    @Test
    public void activityConsumeActionRoutesEditUserCloseAndTheRest() {
        WebActivity first = web(INDEX).get();
        drain();
        // edit_user is not consumed here and starts nothing.
        assertFalse(first.consumeAction(Uri.parse("fudata://edit_user")));
        assertNull(nextStarted());
        assertEquals(AboutActivity.class.getName(), route(first, "fudata://about").getComponent().getClassName());
        WebView page = webView(first);
        // Loading about:blank first lets the later check see whether this view reloaded. A plain
        // close leaves it blank.
        page.loadUrl("about:blank");
        assertNull(route(first, "fudata://close"));
        assertTrue(first.isFinishing());
        idle();
        assertEquals("about:blank", loaded(page));

        WebActivity second = web(INDEX).get();
        page.loadUrl("about:blank");
        assertNull(route(second, "fudata://close?tid=7")); // other pages reload before this one closes
        assertTrue(second.isFinishing());
        // idle() lets the posted reload run before the last load is read.
        idle();
        assertEquals(INDEX, loaded(page));
    }

    @Test
    public void actionbarTextWinsOverIconAndTabIndexSetsOnlyTheTabTitle() {
        WebActivity activity = web(INDEX).get();
        drain();
        View icon = activity.findViewById(R.id.viewBarLift1_Icon);
        TextView text = activity.findViewById(R.id.viewBarLift1_Text);
        assertEquals(View.VISIBLE, icon.getVisibility()); // the default back icon
        // A button with both text and an icon shows only the text. Tapping it follows its fudata
        // link.
        activity.getActionbar().update(new ActionBarConfigBean().title("账单")
                .appendButton(true, "完成", "FF0000", "appres://icon_back_gray", "fudata://about"));
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("完成", text.getText().toString());
        tap(activity.findViewById(R.id.viewBarLift1));
        assertEquals(AboutActivity.class.getName(), nextStartedClass());

        // A tab-index update fills the separate tab title view and leaves the bar's title and the
        // earlier button text unchanged.
        activity.getActionbar().update(new ActionBarConfigBean().isTabIndex(true).title("信用服务"));
        TextView tabTitle = activity.findViewById(R.id.viewBarLeftTitle);
        assertEquals(View.VISIBLE, tabTitle.getVisibility());
        assertEquals("信用服务", tabTitle.getText().toString());
        assertEquals("账单", activity.getActionbar().getTitle());
        assertEquals("完成", text.getText().toString());
        // a colour that cannot be read leaves the text's colour as it is
        activity.getActionbar().update(new ActionBarConfigBean().appendButton(true, "好", "not-a-colour", null, null));
        // The text still updates even though the colour cannot be read.
        assertEquals("好", text.getText().toString());
    }
}
