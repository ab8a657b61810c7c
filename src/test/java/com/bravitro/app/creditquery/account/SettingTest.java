/*
 * Checks the settings page opened from a URL action. While logged out, the avatar, name and
 * feedback rows lead to the login page, and about and the agreement open directly. After login,
 * the name shows the mobile, feedback opens, and the avatar and name start nothing. Logout asks
 * first, and its positive button cancels.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.FeedbackActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.SettingActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;

import org.junit.Test;

/** Settings. */
public class SettingTest extends AccountTestBase {

    private static final String LOGIN = LoginActivity.class.getName();

    @Test
    public void settingsOpenTheirPagesLoginGatedAndRedrawOnLoginAndLogout() {
        // This is written before the page opens, and the agreement row opens a web page with this
        // URL.
        Global.getAppPreferences().edit().putString("myAgreement", "https://app.example/agreement").apply();
        SettingActivity act = open("fudata://person", SettingActivity.class);
        TextView name = act.findViewById(R.id.tvNickName);
        View logout = act.findViewById(R.id.tvUserAction);
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(LOGIN, className(tapStarts(act.findViewById(R.id.ivUserAvatar))));
        assertEquals(LOGIN, className(tapStarts(name)));
        assertEquals(LOGIN, className(tapStarts(act.findViewById(R.id.rlFeedback))));
        assertEquals(AboutActivity.class.getName(), className(tapStarts(act.findViewById(R.id.rlAbout))));
        android.content.Intent agreement = tapStarts(act.findViewById(R.id.rlUserProtocol));
        assertEquals(WebActivity.class.getName(), className(agreement));
        assertEquals("https://app.example/agreement", agreement.getStringExtra("EXTRA_KEY_URL"));

        login("13700003030");
        // The full mobile is shown here, unlike the masked nickname on the my tab.
        assertEquals("13700003030", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
        pass(350);
        assertEquals(FeedbackActivity.class.getName(), className(tapStarts(act.findViewById(R.id.rlFeedback))));
        assertNull(tapStarts(act.findViewById(R.id.ivUserAvatar)));
        assertNull(tapStarts(name));

        tap(logout);
        tapDialog(latestDialog(), DialogAction.POSITIVE); // "取消"
        assertTrue(Global.user().isLogged());
        pass(350);
        tap(logout);
        tapDialog(latestDialog(), DialogAction.NEGATIVE); // "确认"
        // Logout settles asynchronously; the page then redraws to the logged-out state but stays
        // open.
        await(() -> !Global.user().isLogged());
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(act.isFinishing());
    }
}
