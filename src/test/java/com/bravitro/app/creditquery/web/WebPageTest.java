/*
 * Tests pages in WebActivity and in MainActivity's tabs through the client objects the shadow web
 * view records. Covered are the headers sent with each load, link handling in
 * shouldOverrideUrlLoading, load errors and refresh, JS alert, confirm and prompt dialogs, and
 * geolocation prompts. Callbacks are called by hand on the recorded WebViewClient and
 * WebChromeClient. Their effect is read back from views, started intents, toasts and the
 * JsPromptResult objects. Several flows depend on login followed by a resume: a login-gated link
 * loads only on the resume that comes after a successful login.
 */
package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.display.fragment.WebFragment;
import com.bravitro.app.creditquery.vo.UserBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Web pages in WebActivity and the main tabs. */
public class WebPageTest extends WebTestBase {

    @Test
    public void pageLoadsWithAppHeadersThenTokenHeadersAfterLoginAndShowsItsTitle() {
        WebActivity activity = web(INDEX).get();
        WebView view = webView(activity);
        assertEquals(INDEX, loaded(view));
        Map<String, String> headers = new HashMap<>(shadowOf(view).getLastAdditionalHttpHeaders());
        // Before login, the headers mark a first launch and carry no token.
        assertEquals("android", headers.get("platform"));
        assertEquals("creditQuery", headers.get("appName"));
        assertEquals("1", headers.get("firstLaunch"));
        assertFalse(headers.containsKey("token"));

        UserBean user = login("13900002001");
        // The last load after login carries the token twice, as token and as m-token, plus uid,
        // and firstLaunch is now 0.
        headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(user.token, headers.get("token"));
        assertEquals(user.token, headers.get("m-token"));
        assertEquals(user.uid, headers.get("uid"));
        assertEquals("0", headers.get("firstLaunch"));
        // a page on another host gets the app's headers but not the user's token
        headers = shadowOf(webView(web("https://other.example/page").get())).getLastAdditionalHttpHeaders();
        assertEquals("android", headers.get("platform"));
        assertFalse(headers.containsKey("token") || headers.containsKey("m-token") || headers.containsKey("uid"));

        // A title reported by the page becomes the action bar's title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "信用报告");
        assertEquals("信用报告", activity.getActionbar().getTitle());
    }

    @Test
    public void linksGoToTheManagerAndNeedLoginLoadsOnlyAfterLogin() {
        ActivityController<WebActivity> controller = web(INDEX);
        WebView view = webView(controller.get());
        WebViewClient client = shadowOf(view).getWebViewClient();
        drain();
        // A fudata link is consumed and routed; this one opens AboutActivity.
        assertTrue(client.shouldOverrideUrlLoading(view, "fudata://about"));
        assertEquals(AboutActivity.class.getName(), nextStartedClass());
        // BaseFragment consumes fudata back/close itself; any other scheme goes to the manager
        assertTrue(client.shouldOverrideUrlLoading(view, "fudata://back"));
        assertTrue(client.shouldOverrideUrlLoading(view, "fudata://close"));
        assertFalse(controller.get().isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(view, "other://back"));
        Intent other = nextStarted();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("other://back", other.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, "https://app.example/credit/next"));

        // needlogin=1 makes the link wait for login. It first opens LoginActivity, a resume
        // without login shows a toast, and the link loads only on the resume after login.
        String vip = "https://app.example/credit/vip?needlogin=1";
        assertTrue(client.shouldOverrideUrlLoading(view, vip));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        controller.pause().resume();
        assertEquals("请先登录!", latestToast());
        assertTrue(client.shouldOverrideUrlLoading(view, vip));
        login("13900002002");
        controller.pause().resume();
        assertEquals(vip, loaded(view));
    }

    @Test
    public void inTheMainScreenHttpLinksOpenWebActivity() {
        // In MainActivity an https link does not load in the tab. It opens a new WebActivity with
        // the URL as an extra.
        WebView view = webView(launch(MainActivity.class));
        drain();
        String url = "https://app.example/credit/news";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra(WebFragment.EXTRA_KEY_URL));
    }

    @Test
    public void loadErrorShowsTheReminderWhoseButtonReloadsAndPullToRefreshReloads() throws Exception {
        WebActivity activity = web(INDEX).get();
        WebView view = webView(activity);
        // Error -2 shows the reminder with the failure text. The reminder's button reloads INDEX,
        // which is visible only because the view was blanked first.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", INDEX);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llReminder).getVisibility());
        assertEquals("加载失败", ((TextView) activity.findViewById(R.id.tvReminderText)).getText().toString());
        view.loadUrl("about:blank");
        tap(activity.findViewById(R.id.tvReminderBtn));
        assertEquals(INDEX, loaded(view));

        view.loadUrl("about:blank");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field. It is read by
        // reflection to trigger a refresh the way a pull would, and the reload must also end the
        // refreshing state.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(INDEX, loaded(view));
        assertFalse(refresh.isRefreshing());
        // the refresh hides the bar only for its own load; the next load shows it again
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        // At 100 the bar hides. A later value below 100 shows it again with that progress.
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(view, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
    }

    @Test
    public void jsAlertConfirmAndPromptShowDialogs() {
        WebView view = webView(web(INDEX).get());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // An alert shows a fixed title with the message as its content. The handler returns true
        // because it shows its own dialog.
        assertTrue(chrome.onJsAlert(view, INDEX, "已保存", new JsPromptResult(r -> { })));
        MaterialDialog dialog = latestDialog();
        assertEquals("提示信息", dialog.getTitleView().getText().toString());
        assertEquals("已保存", dialog.getContentView().getText().toString());

        JsPromptResult confirm = new JsPromptResult(r -> { });
        // A confirm message is read as JSON holding the title, content and button labels. The
        // positive button confirms the result.
        assertTrue(chrome.onJsConfirm(view, INDEX,
                "{\"title\":\"删除\",\"content\":\"确定删除吗?\",\"ok\":\"删除\",\"cancel\":\"取消\"}", confirm));
        dialog = latestDialog();
        assertEquals("确定删除吗?", dialog.getContentView().getText().toString());
        tapDialog(dialog, DialogAction.POSITIVE);
        assertTrue(confirm.getResult());

        JsPromptResult prompt = new JsPromptResult(r -> { });
        // A plain prompt shows an input field. Tapping the positive button answers with what was
        // typed.
        assertTrue(chrome.onJsPrompt(view, INDEX, "你的昵称", "", prompt));
        dialog = latestDialog();
        dialog.getInputEditText().setText("小明");
        tapDialog(dialog, DialogAction.POSITIVE);
        assertEquals("小明", prompt.getStringResult());
    }

    @Test
    public void jsDialogsClosedWithoutAButtonStillAnswerThePage() {
        WebView view = webView(web(INDEX).get());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        JsPromptResult confirm = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsConfirm(view, INDEX, "{\"title\":\"确定吗?\"}", confirm));
        // Closing either dialog without a button must still cancel its JsPromptResult so the
        // page's call gets an answer. idle() lets the cancel handling run before the checks.
        latestDialog().cancel();
        JsPromptResult prompt = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(view, INDEX, "你的昵称", "", prompt));
        latestDialog().cancel();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        WebView view = webView(web(INDEX).get());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        Map<String, Boolean> allowed = new HashMap<>();
        // The callback records each origin's decision. Nothing is decided until a dialog button is
        // tapped.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed.put(origin, allow);
        chrome.onGeolocationPermissionsShowPrompt("https://app.example", callback);
        assertTrue(allowed.isEmpty());
        // The positive button allows the first origin, and the negative button refuses the second.
        tapDialog(latestDialog(), DialogAction.POSITIVE);
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", callback);
        tapDialog(latestDialog(), DialogAction.NEGATIVE);
        assertEquals(Boolean.TRUE, allowed.get("https://app.example"));
        assertEquals(Boolean.FALSE, allowed.get("https://other.example"));
    }
}
