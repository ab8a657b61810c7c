/*
 * Checks the "my" tab of the main screen. prefs writes the app preferences the screen is launched
 * with: appSwitch, a four-entry navigation bar and the four entry URLs. myTab then launches
 * MainActivity and selects the last tab. The tests check which rows show for a logged-in or
 * logged-out user, which activity each row starts and with which URL, and that the tab redraws
 * when the user logs in or out, also after its fragment is detached and attached again.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.AboutActivity;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.PersonActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;

import org.junit.Test;

/** The "my" tab inside the main screen. */
public class MyTabTest extends AccountTestBase {

    private static final String WEB = WebActivity.class.getName();
    private static final String LOGIN = LoginActivity.class.getName();

    private static void prefs(int appSwitch) {
        StringBuilder bar = new StringBuilder("[");
        for (String name : new String[]{"index", "service", "report", "my"}) {
            // The comma goes in only once something follows the opening bracket: for "index" the
            // length is 1 and nothing is added, while for "service" it is above 1, so a comma
            // comes first.
            bar.append(bar.length() > 1 ? "," : "").append("{\"name\":\"").append(name).append("\",\"title\":\"").append(name)
                    .append("\",\"url\":\"https://app.example/").append(name)
                    .append("\",\"logoNormal\":\"\",\"logoSelected\":\"\"}");
        }
        SharedPreferences.Editor edit = Global.getAppPreferences().edit().putInt("appSwitch", appSwitch)
                .putString("appNavigationBarJson", bar.append("]").toString());
        for (String key : new String[]{"myOrders", "myCoupons", "myAgreement", "myHelp"}) {
            edit.putString(key, "https://app.example/" + key);
        }
        edit.apply();
    }

    /** Opens the main screen and taps the last tab ("my"). */
    private static View myTab() {
        MainActivity main = launch(MainActivity.class);
        TabHost host = main.findViewById(android.R.id.tabhost);
        tap(host.getTabWidget().getChildTabViewAt(3));
        assertEquals(3, host.getCurrentTab());
        // The fragment is looked up with the tab_my string as its tag; its view is null if it was
        // never created, which the next check catches.
        View view = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_my)).getView();
        assertNotNull(view);
        return view;
    }

    private static String url(Intent intent) {
        // Web pages take their address from the EXTRA_KEY_URL extra.
        return intent.getStringExtra("EXTRA_KEY_URL");
    }

    @Test
    public void showsTheMaskedMobileTheUnpaidCountAndOpensItsEntries() {
        prefs(0);
        login("13700003010");
        View my = myTab();
        TextView count = my.findViewById(R.id.tvOrderCounts);
        // The unpaid count loads asynchronously, so the test waits for its row to show.
        await(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2笔订单未支付", count.getText().toString());
        // The nickname masks the middle of the mobile: 13700003010 keeps 137 and 3010, with ***
        // between them.
        assertEquals("137***3010", ((TextView) my.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.llUser).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.llLogin).getVisibility());
        // appSwitch 0 hides orders and coupons
        assertEquals(View.GONE, my.findViewById(R.id.llOrder).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.llCoupons).getVisibility());

        assertEquals(PersonActivity.class.getName(), className(tapStarts(my.findViewById(R.id.rlMy))));
        Intent help = tapStarts(my.findViewById(R.id.llFeedback));
        assertEquals(WEB, className(help));
        assertEquals("https://app.example/myHelp", url(help));
        assertEquals("https://app.example/myAgreement", url(tapStarts(my.findViewById(R.id.llUserProtocol))));
        assertEquals(AboutActivity.class.getName(), className(tapStarts(my.findViewById(R.id.llAbout))));
        tap(my.findViewById(R.id.llWeChatAccount));
        assertEquals("公众号已成功复制到剪贴板", latestDialog().getTitleView().getText().toString());
        drain();
        tap(my.findViewById(R.id.llShare));
        Intent[] share = new Intent[1];
        // The share chooser may start after the tap returns, so the single-element array lets the
        // polled lambda hand the intent out.
        await(() -> (share[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
    }

    @Test
    public void entriesAreLoginGatedAndTheTabRedrawsOnUserState() {
        // With appSwitch 1 the orders and coupons rows are shown, so they join the login-gated
        // rows below.
        prefs(1);
        View my = myTab();
        assertEquals(View.VISIBLE, my.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.llUser).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tvOrderCounts).getVisibility());
        // While logged out, each of these rows is visible and starts the login page.
        int[] gated = {R.id.rlMy, R.id.llOrder, R.id.llCoupons, R.id.llFeedback, R.id.btnLogin};
        for (int id : gated) {
            assertEquals(View.VISIBLE, my.findViewById(id).getVisibility());
            assertEquals(LOGIN, className(tapStarts(my.findViewById(id))));
        }

        // a view recreated twice (the fragment detached and attached again) still follows the user
        FragmentManager fragments = ((MainActivity) my.getContext()).getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag(my.getContext().getString(R.string.tab_my));
        // Two rounds of detach and attach are made, each committed at once with commitNow, before
        // the login.
        for (int i = 0; i < 2; i++) {
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        login("13700003011");
        assertEquals("137***3011", ((TextView) my.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.llLogin).getVisibility());
        pass(350);
        Intent orders = tapStarts(my.findViewById(R.id.llOrder));
        assertEquals("https://app.example/myOrders", url(orders));
        // The orders page is asked to refresh through the NEED_REFRESH extra.
        assertTrue(orders.getBooleanExtra("NEED_REFRESH", false));
        assertEquals("https://app.example/myCoupons", url(tapStarts(my.findViewById(R.id.llCoupons))));
        // Once the user is logged in, the login button starts nothing.
        assertEquals(null, tapStarts(my.findViewById(R.id.btnLogin)));

        Global.userLogout();
        // Logout settles asynchronously, so the user state is polled before the views are read.
        await(() -> !Global.user().isLogged());
        assertEquals(View.VISIBLE, my.findViewById(R.id.llLogin).getVisibility());
        assertEquals("", ((TextView) my.findViewById(R.id.tvNickName)).getText().toString());
    }
}
