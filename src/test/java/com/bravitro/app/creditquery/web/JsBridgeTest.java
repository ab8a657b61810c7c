/*
 * Sends actions from a page to native code through the web view's prompt handler and checks two
 * things: the code in the JSON reply, and the side effect the action causes, such as a load, a
 * started activity, a dialog, the reminder's visibility or the activity finishing. Actions that
 * must wait for the user first give no reply at once. Their reply arrives later through answer(),
 * after the activity resumes or a permission result comes in. Contacts is registered under the
 * contacts authority so that reading contacts returns one fixed row. Unknown, unreadable or empty
 * actions come back as 404 or 500 with a message.
 */
package com.bravitro.app.creditquery.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.FeedbackActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.vo.UserBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The JS bridge through WebChromeCustomClient.onJsPrompt. */
public class JsBridgeTest extends WebTestBase {

    @Test
    public void bridgeActionsAnswerThePageAndDoTheirWork() {
        WebActivity activity = web(INDEX).get();
        WebView view = webView(activity);
        drain();
        // jump takes the URL as a bare JSON string and loads it in the same view.
        assertEquals(200, code(bridge(view, "jump", "\"https://app.example/credit/next\"")));
        assertEquals("https://app.example/credit/next", loaded(view));

        // A load error first makes the reminder visible. showLoading then hides it, and
        // disableLoading brings it back.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", INDEX);
        assertEquals(200, code(bridge(view, "showLoading", "{\"title\":\"请稍候\",\"describe\":\"加载中\"}")));
        assertEquals(View.GONE, activity.findViewById(R.id.llReminder).getVisibility());
        assertEquals(200, code(bridge(view, "disableLoading", "{}")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llReminder).getVisibility());

        assertEquals(200, code(bridge(view, "navigateToFeedback", "{}")));
        assertEquals(FeedbackActivity.class.getName(), nextStartedClass());
        // followWeChatOfficial replies 200 and shows the same clipboard dialog title as the
        // wechataccount route.
        assertEquals(200, code(bridge(view, "followWeChatOfficial", "{}")));
        assertEquals("公众号已成功复制到剪贴板", latestDialog().getTitleView().getText().toString());

        // navigateToTab reopens MainActivity with the tab index and the URL to reload as extras.
        // Its reply code is not checked.
        bridge(view, "navigateToTab", "{\"index\":1,\"url\":\"https://app.example/credit/service?from=page\"}");
        Intent tab = nextStarted();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra(MainActivity.CURRENT_TAB, -1));
        assertEquals("https://app.example/credit/service?from=page", tab.getStringExtra(MainActivity.CURRENT_RELOAD_URL));
        // sendEmail and callPhone build mailto: and tel: intents from the email and phone fields.
        bridge(view, "sendEmail", "{\"email\":\"help@app.example\"}");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@app.example", mail.getDataString());
        bridge(view, "callPhone", "{\"phone\":\"4000001234\"}");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000001234", dial.getDataString());
        // onOrderCreated reloads the current page, so the last load is INDEX again.
        bridge(view, "onOrderCreated", "{}");
        assertEquals(INDEX, loaded(view));

        // back finishes this activity, so a second activity is opened to check close on its own.
        assertEquals(200, code(bridge(view, "back", "{}")));
        assertTrue(activity.isFinishing());
        WebActivity other = web(INDEX).get();
        assertEquals(200, code(bridge(webView(other), "close", "{}")));
        assertTrue(other.isFinishing());
    }

    @Test
    public void loginAndCheckUserAnswerWhenTheUserComesBack() {
        ActivityController<WebActivity> controller = web(INDEX);
        WebView view = webView(controller.get());
        drain();
        // While logged out, login replies null at once and opens LoginActivity. Resuming without
        // logging in then answers the page with code 0.
        assertNull(bridge(view, "login", "{}"));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        controller.pause().resume();
        assertEquals(0, code(answer()));

        // checkUser while logged out also defers. Its later reply, after login, carries isLogged,
        // the mobile number and the token.
        assertNull(bridge(view, "checkUser", "{}"));
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
        UserBean user = login("13900002003");
        JsonObject data = answer().getAsJsonObject("data");
        assertTrue(data.get("isLogged").getAsBoolean());
        assertEquals("13900002003", data.get("mobile").getAsString());
        assertEquals(user.token, data.get("token").getAsString());

        // Once the user is logged in, checkUser answers at once with the user's data. login still
        // defers and answers 200 on the next resume.
        assertEquals(user.uid, bridge(view, "checkUser", "{}").getAsJsonObject("data").get("uid").getAsString());
        assertNull(bridge(view, "login", "{}"));
        controller.pause().resume();
        assertEquals(200, code(answer()));
    }

    @Test
    public void takeContactsAsksFirstThenAnswersTheContactsOrARefusal() {
        // Registering the provider under the contacts authority makes contact queries return its
        // single row.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        WebActivity activity = web(INDEX).get();
        WebView view = webView(activity);
        // takeContacts first shows an explanation dialog and gives no reply. Only the dialog's
        // positive button leads to the READ_CONTACTS request.
        assertNull(bridge(view, "takeContacts", "{}"));
        assertEquals("读取通讯录", latestDialog().getTitleView().getText().toString());
        tapDialog(latestDialog(), DialogAction.POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission result is delivered by hand. On a grant, the reply's data array holds the
        // provider's row as name and phone.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        JsonObject contact = answer().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("张三", contact.get("name").getAsString());
        assertEquals("13900002999", contact.get("phone").getAsString());

        bridge(view, "takeContacts", "{}");
        tapDialog(latestDialog(), DialogAction.POSITIVE);
        request = shadowOf(activity).getLastRequestedPermission();
        // The shadow application still holds the earlier grant, yet reporting a denial in the
        // result makes the page's reply 403.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(403, code(answer()));
    }

    @Test
    public void unknownEmptyAndUnreadableActionsAnswerErrors() {
        WebView view = webView(web(INDEX).get());
        // An action with no handler gives 404. A payload that does not fit the action, here url as
        // a number, gives 500, and so does an empty action name.
        JsonObject unknown = bridge(view, "teleport", "{}");
        assertEquals(404, code(unknown));
        assertEquals("找不到对应的执行器", unknown.get("msg").getAsString());
        JsonObject unreadable = bridge(view, "jump", "{\"url\":1}");
        assertEquals(500, code(unreadable));
        assertEquals("调用参数无法序列化", unreadable.get("msg").getAsString());
        assertEquals(500, code(bridge(view, "", "{}")));
        // A prompt whose action is JSON null is still taken over, since the handler returns true,
        // but its result is cancelled.
        JsPromptResult nullAction = new JsPromptResult(r -> { });
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, INDEX,
                "{\"promptType\":\"sendToNative\",\"action\":null}", "", nullAction));
        assertTrue(shadowOf(nullAction).wasCancelled());
    }

    /** The phone's contacts: one entry. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection. The row assumes the first column is
            // the name and the second the number, and a projection of another length makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13900002999"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready. The write methods below change nothing
            // and report that no rows were affected.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
