/*
 * Checks the main screen: its built-in and remote tabs and the title bar they set, the back key, a
 * tab chosen by a new intent, the update dialog that downloads and installs a newer package, and
 * the static compareVersion. The small helpers read the tab host, the tab labels in order and the
 * bar title.
 */
package com.bravitro.app.creditquery.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.LoginActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen, the update check and MainActivity.compareVersion. */
public class MainScreenTest extends LaunchTestBase {

    private static TabHost tabs(MainActivity main) {
        return main.findViewById(android.R.id.tabhost);
    }

    private static List<String> labels(MainActivity main) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs(main).getTabWidget().getTabCount(); i++) {
            labels.add(((TextView) tabs(main).getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return labels;
    }

    private static void tapTab(MainActivity main, int index) {
        tap(tabs(main).getTabWidget().getChildTabViewAt(index));
    }

    private static String barTitle(MainActivity main) {
        TextView title = main.findViewById(R.id.viewBarLeftTitle);
        // The title is null while hidden, so comparing a title also checks that the bar shows.
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    @Test
    public void builtInTabsSwitchWithTheBarAndTheReportTabAsksForLoginFirst() {
        // The screen is launched without startApp, so the bundled tabs are used.
        MainActivity main = launch(MainActivity.class);
        assertEquals(Arrays.asList("首页", "服务", "报告", "我的"), labels(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewBarHome).getVisibility());

        tapTab(main, 1);
        assertEquals(1, tabs(main).getCurrentTab());
        assertEquals("信用服务", barTitle(main));
        assertEquals(View.GONE, main.findViewById(R.id.viewBarHome).getVisibility());

        // While logged out, the report tab starts the login page and the selection stays on tab 1.
        tapTab(main, 2);
        assertNotNull(started(LoginActivity.class));
        assertEquals(1, tabs(main).getCurrentTab());

        tapTab(main, 3);
        // The my tab hides the activity bar.
        assertEquals(View.GONE, main.findViewById(R.id.ActivityBar).getVisibility());

        // The token from login goes into the report page's URL as its t parameter, which is read
        // back from the fragment tagged with the tab's label.
        String token = login("13800001001").token;
        tapTab(main, 2);
        assertEquals(2, tabs(main).getCurrentTab());
        assertEquals("我的报告", barTitle(main));
        assertEquals("https://app.example/credit/orders/show?t=" + token,
                main.getSupportFragmentManager().findFragmentByTag("报告").getArguments().getString("EXTRA_KEY_URL"));
    }

    @Test
    public void remoteTabsComeFromTheCachedBarListWithoutTheLoginGate() {
        // startApp(1) caches the server's bar list: its names label the first three tabs, the last
        // tab keeps its built-in label, and the report tab opens without a login.
        startApp(1);
        MainActivity main = launch(MainActivity.class);
        assertEquals(Arrays.asList("index", "service", "report", "我的"), labels(main));
        assertEquals("首页", barTitle(main));
        tapTab(main, 2);
        assertEquals(2, tabs(main).getCurrentTab());
        assertEquals("报告", barTitle(main));
    }

    @Test
    public void backOnceToastsAndANewIntentSwitchesTheTab() {
        // The activity is built through a controller so a new intent can be delivered to it later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A single press, down and up, only shows the toast, and the activity keeps running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", latestToast());
        assertFalse(main.isFinishing());

        // CURRENT_TAB 1 selects the service tab once the looper is idled.
        controller.newIntent(new Intent(app(), MainActivity.class).putExtra(MainActivity.CURRENT_TAB, 1));
        idle();
        assertEquals(1, tabs(main).getCurrentTab());
        assertEquals("信用服务", barTitle(main));
    }

    @Test
    public void updateDialogDownloadsTheApkAfterTheNonWifiConfirmationAndInstallsIt() {
        // FileDownloader binds its service in a separate process; here the service runs in this one.
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // This lets the app request package installs, so the install step can go ahead.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);

        launch(MainActivity.class);
        MaterialDialog[] dialog = new MaterialDialog[1];
        // The update check is asynchronous, so the dialog is polled for.
        await(() -> (dialog[0] = latestDialog()) != null);
        assertEquals("有新版本v2.0.0了", dialog[0].getTitleView().getText().toString());
        // The positive button starts the download, a non-Wi-Fi warning then asks again, and that
        // warning's negative button confirms.
        tapDialog(dialog[0], DialogAction.POSITIVE);
        MaterialDialog confirm = latestDialog();
        assertEquals("温馨提醒", confirm.getTitleView().getText().toString());
        tapDialog(confirm, DialogAction.NEGATIVE);
        assertEquals("正在下载 creditquery-2.0.0.apk！", latestToast());

        Intent[] install = new Intent[1];
        // Each poll moves the clock 50 ms and takes the next started intent, skipping those that
        // are not ACTION_VIEW, until the install intent turns up.
        await(() -> {
            clockFor(50);
            Intent next = nextStarted();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed over through the app's file provider.
        assertEquals("com.bravitro.app.creditquery.fileprovider", install[0].getData().getAuthority());
        assertEquals("creditquery-2.0.0.apk 下载完成，正在准备安装", latestToast());
        File apk = new File(app().getExternalFilesDir(null), "creditquery-2.0.0.apk");
        // The downloaded file in the external files directory has the same length as the file
        // under stubs/download.
        assertEquals(new File("stubs/download/creditquery-2.0.0.apk").length(), apk.length());
    }

    @Test
    public void compareVersionComparesNumberByNumber() {
        assertEquals(0, MainActivity.compareVersion("1.2.0", "1.2.0"));
        assertEquals(0, MainActivity.compareVersion("1.2.0.0", "1.2"));
        assertEquals(0, MainActivity.compareVersion("1.2", "1.2.0"));
        assertEquals(1, MainActivity.compareVersion("1.2.1", "1.2"));
        assertEquals(-1, MainActivity.compareVersion("1.2", "1.2.0.1"));
        assertEquals(1, MainActivity.compareVersion("2.0.0", "1.9.9"));
        assertEquals(-1, MainActivity.compareVersion("1.9", "1.10"));
        assertEquals(1, MainActivity.compareVersion("1_3", "1.2.9"));
    }
}
