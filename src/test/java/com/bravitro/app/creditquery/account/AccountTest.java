/*
 * Checks the account lifecycle against the test's ApiServer. A login survives a simulated restart
 * and logout clears it. Refreshing a token invalidates the old one. DiskStorageUtils saves and
 * reads beans in the data and cache directories. Each test logs in with its own mobile number.
 */
package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.utils.DiskStorageUtils;
import com.bravitro.app.creditquery.vo.UserBean;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.Arrays;

import org.junit.Test;

/** Logout, the user kept on disk and refreshToken; DiskStorageUtils. */
public class AccountTest extends AccountTestBase {

    /**
     * This is the server's message for a token it no longer accepts; both token tests expect it.
     */
    private static final String EXPIRED = "登录过期,请重新登录!";

    @Test
    public void loginSurvivesARestartAndLogoutEndsTheTokenAndClearsTheUser() {
        String mobile = "13700003050";
        String token = login(mobile).token;
        // Global.init rebuilds the app state, so the asserts below show the user was read back
        // from disk.
        Global.init(app()); // restart: the user comes back from disk
        assertTrue(Global.user().isLogged());
        assertEquals(token, Global.user().info().token);
        assertEquals(mobile, Global.user().info().mobile);

        // The listener is registered before logout so that the UserStateEvent logout posts is
        // counted.
        UserEvents events = listen();
        Global.userLogout();
        await(() -> events.count > 0);
        // Exactly one event: logout announces the change once.
        assertEquals(1, events.count);
        assertFalse(Global.user().isLogged());
        assertNull(Global.user().info().mobile);
        // A second restart shows that logout also removed the stored copy.
        Global.init(app());
        assertFalse(Global.user().isLogged());
        // Putting the old token back shows that the server itself refuses it, not only the client.
        Global.user().update(token);
        assertEquals(EXPIRED, failure(Global.remoteApi().checkToken()));

        // the user is cleared even when the server refuses the logout
        login(mobile);
        // Ending the session here first means the logout that userLogout makes meets a token the
        // server no longer takes.
        call(Global.remoteApi().logout());
        Global.userLogout();
        // Clearing can follow the failed request, so the test waits on the mobile instead of
        // checking at once.
        await(() -> Global.user().info().mobile == null);
        assertFalse(Global.user().isLogged());
    }

    @Test
    public void refreshTokenGivesANewTokenTheServerTakesAndDropsTheOld() {
        String old = login("13700003051").token;
        // refreshToken takes the current token and answers with a user bean carrying a different
        // token.
        String fresh = call(Global.remoteApi().refreshToken(old)).getData().token;
        assertNotEquals(old, fresh);
        // The client must switch to the fresh token before checkToken can succeed.
        Global.user().update(fresh);
        call(Global.remoteApi().checkToken());
        // Once refreshed, the old token cannot be refreshed again.
        assertEquals("refreshToken无效", failure(Global.remoteApi().refreshToken(old)));
        Global.user().update(old);
        // The old token is refused for ordinary calls as well.
        assertEquals(EXPIRED, failure(Global.remoteApi().checkToken()));
    }

    @Test
    public void diskStorageRoundTripsInTheDataAndCacheDirs() {
        UserBean bean = new UserBean();
        bean.mobile = "13700003052";
        bean.nickName = "盘";
        // save2DataDir returns true on success, and read4DataDir returns null for a name never
        // saved.
        assertTrue(DiskStorageUtils.save2DataDir(bean, "t3"));
        assertEquals("13700003052", DiskStorageUtils.read4DataDir(UserBean.class, "t3").mobile);
        assertNull(DiskStorageUtils.read4DataDir(UserBean.class, "t3-none"));
        // Cache files are addressed by a directory name plus a file name. Reading "t3" without the
        // directory returns null, so the two forms reach different files.
        assertTrue(DiskStorageUtils.save2CacheDir(bean, "t3dir", "t3"));
        assertEquals("盘", DiskStorageUtils.read4CacheDir(UserBean.class, "t3dir", "t3").nickName);
        assertNull(DiskStorageUtils.read4CacheDir(UserBean.class, "t3"));
        // deleteCacheFile reports success, and the file is gone afterwards.
        assertTrue(DiskStorageUtils.deleteCacheFile("t3dir", "t3"));
        assertNull(DiskStorageUtils.read4CacheDir(UserBean.class, "t3dir", "t3"));
        // loading a missing file completes without a value
        for (Observable<UserBean> missing : Arrays.asList(DiskStorageUtils.load4LocalData(UserBean.class, "t3-none"),
                DiskStorageUtils.load4LocalCache(UserBean.class, "t3dir", "t3"))) {
            // test() subscribes at once, and the load may end on another thread, so the test waits
            // for termination before asserting.
            TestObserver<UserBean> loaded = missing.test();
            await(loaded::isTerminated);
            // A missing file gives neither an error nor a value; the stream simply completes
            // empty.
            loaded.assertNoErrors().assertNoValues();
        }
    }
}
