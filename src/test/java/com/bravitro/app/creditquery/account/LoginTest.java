/*
 * Checks the SMS-code login screen through its views, using the base class's tap, pass (which
 * moves the clock), await (which polls until an asynchronous result shows) and latestToast. One
 * test walks the get-code button through its checks and its sixty-second lockout, then logs in
 * with a wrong code and with the server's code. One pins when the loading dialog closes, and one
 * fixes the order of the login button's checks.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code and the order of the login checks. */
public class LoginTest extends AccountTestBase {

    @Test
    public void smsCodeCountdownThenLoginWithTheServersCode() {
        String mobile = "13700003001";
        LoginActivity act = launch(LoginActivity.class);
        EditText phone = act.findViewById(R.id.etPhone);
        EditText code = act.findViewById(R.id.etSmsCode);
        TextView getCode = act.findViewById(R.id.tvGetSmsCode);
        tap(getCode);
        assertEquals("请输入手机号！", latestToast());
        // This number has eleven digits but starts with 12, so the get-code check refuses it,
        // while the login button's looser check in the third test lets the same shape through.
        phone.setText("12000003001");
        // The clock moves 350 ms before the same button is tapped again, as these tests do between
        // taps on one view.
        pass(350);
        tap(getCode);
        assertEquals("请输入正确的手机号！", latestToast());
        phone.setText(mobile);
        pass(350);
        tap(getCode);
        await(() -> "短信验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // Whether the first tick has run decides if the label reads 60S or 59S, and in both cases
        // the button stops taking clicks.
        assertTrue(getCode.getText().toString().matches("(60|59)S"));
        assertFalse(getCode.isClickable());
        // After 58 s the lockout still holds, and 2 more seconds make 60, after which the label
        // and clickability come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // Listening starts before any login, so the count checked later is the one event from the
        // successful login.
        UserEvents events = listen();
        tap(act.findViewById(R.id.cbAgreement));
        code.setText("bad");
        tap(act.findViewById(R.id.bLogin));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        assertFalse(Global.user().isLogged());

        code.setText(server().lastSmsCode(mobile));
        pass(350);
        tap(act.findViewById(R.id.bLogin));
        await(act::isFinishing);
        assertEquals("登录成功！", latestToast());
        assertTrue(Global.user().isLogged());
        assertEquals(mobile, Global.user().info().mobile);
        assertEquals(server().user(mobile).uid, Global.user().info().uid);
        assertEquals(mobile, Global.getUserPreferences().getString("LAST_LOGIN_ACC", null));
        assertEquals(1, events.count);
        // the next login page is prefilled with the last account
        EditText next = launch(LoginActivity.class).findViewById(R.id.etPhone);
        assertEquals(mobile, next.getText().toString());
    }

    @Test
    public void theLoadingDialogClosesAfterItsSecondWhileStoppedButNotOneShownLater() throws Exception {
        // A controller is used instead of launch so the activity can be stopped and started again
        // around the dialog.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity act = controller.get();
        ((EditText) act.findViewById(R.id.etPhone)).setText("13700003003");
        tap(act.findViewById(R.id.tvGetSmsCode));
        MaterialDialog sending = latestDialog();
        await(() -> "短信验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        // While the activity is stopped, 1100 ms pass, more than the dialog's one second, and
        // after resuming the first loading dialog must be gone.
        controller.pause().stop();
        pass(1100);
        controller.start().resume();
        assertFalse(sending.isShowing());

        // The loading-dialog methods are reached by reflection, and setAccessible(true) lifts
        // Java's access check.
        Method show = BaseAppCompatActivity.class.getDeclaredMethod("showDialogLoading", String.class, String.class);
        Method dismiss = BaseAppCompatActivity.class.getDeclaredMethod("dismissDialogLoading");
        show.setAccessible(true);
        dismiss.setAccessible(true);
        // A show, a dismiss and a second show follow: a close timed from the first show must not
        // dismiss the second dialog, which still shows 1100 ms later.
        show.invoke(act, "操作中...", "一");
        dismiss.invoke(act);
        show.invoke(act, "操作中...", "二");
        MaterialDialog later = latestDialog();
        pass(1100);
        assertTrue(later.isShowing());
    }

    @Test
    public void loginChecksRunInOrderEmptyPhoneFormatEmptyCodeAgreement() {
        LoginActivity act = launch(LoginActivity.class);
        EditText phone = act.findViewById(R.id.etPhone);
        EditText code = act.findViewById(R.id.etSmsCode);
        // Each row holds a phone, a code and the expected toast, and each row clears one more
        // check than the row above, so the toasts follow the order of the checks.
        String[][] steps = {
                {"", "", "请输入手机号！"},
                {"1370000300", "", "请输入正确的手机号！"},
                // login's own format check (1 and ten digits) lets 120... through to the code check
                {"12000003002", "", "请输入短信验证码！"},
                {"13700003002", "123456", "请先阅读《用户服务协议》并打勾"},
        };
        for (String[] step : steps) {
            phone.setText(step[0]);
            code.setText(step[1]);
            tap(act.findViewById(R.id.bLogin));
            // The phone is the assertion message, so a failure names its row.
            assertEquals(step[0], step[2], latestToast());
            pass(350);
        }
        // No account exists for the last number and no one is logged in, so none of the rows got
        // as far as a login.
        assertNull(server().user("13700003002"));
        assertFalse(Global.user().isLogged());
    }
}
