/*
 * Covers the two ways an expired session is noticed, a 401 from the API and a 401 from a page
 * load, both of which log the user out. Also covers the messages RemoteClient.optimize maps
 * failures to. mapped() wraps a throwable in an error Observable, passes it through optimize and
 * returns the failure text. A SimpleResult with a non-success code goes through the same
 * transformer.
 */
package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

/** The expired session and RemoteClient.optimize's error mapping. */
public class SessionTest extends WebTestBase {

    @Test
    public void anApi401ClearsTheTokenAndReportsExpiry() {
        login("13900002021");
        call(Global.remoteApi().logout()); // the server ends the session; the app still holds the token
        // The next authenticated call gets a 401, which optimize turns into the expiry message
        // while the stored login is cleared.
        assertEquals("登录过期,请重新登录!", failure(Global.remoteApi().getUserInfo()));
        assertFalse(Global.user().isLogged());
    }

    @Test
    public void aPage401ClearsTheTokenAndOpensLogin() {
        login("13900002022");
        WebView view = webView(web(INDEX).get());
        drain();
        // A null request is passed. The response's 401 status alone is enough to show the toast,
        // log out and open LoginActivity.
        shadowOf(view).getWebViewClient().onReceivedHttpError(view, null,
                new WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", null, null));
        assertEquals("登录过期,请重新登录!", latestToast());
        assertFalse(Global.user().isLogged());
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void optimizeMapsFailuresToMessages() {
        // HTTP errors carry their status after H, and JSON parse errors carry a fixed X code.
        // Unknown host and timeout errors get network messages instead.
        assertEquals("服务器故障,错误代码:H503", mapped(new HttpException(Response.error(503, ResponseBody.create(null, "")))));
        assertEquals("服务器故障,错误代码:X008", mapped(new JsonSyntaxException("not json")));
        assertEquals("网络不可用", mapped(new UnknownHostException("app.example")));
        assertEquals("无法连接到服务器，请稍后重试", mapped(new SocketTimeoutException()));
        SimpleResult failed = new SimpleResult();
        failed.code = 400;
        failed.msg = "昵称不能为空";
        // A result with code 400 fails with its own msg. When msg is empty, a generic message
        // takes its place.
        assertEquals("昵称不能为空", failure(Observable.just(failed).compose(RemoteClient.optimize())));
        failed.msg = "";
        assertEquals("未知错误,请稍候重试", failure(Observable.just(failed).compose(RemoteClient.optimize())));
    }

    private static String mapped(Throwable error) {
        return failure(Observable.<SimpleResult>error(error).compose(RemoteClient.optimize()));
    }
}
