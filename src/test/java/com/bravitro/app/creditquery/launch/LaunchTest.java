/*
 * Checks that a launch with the flash switch off opens the guide and caches the server's config in
 * the app preferences: appSwitch, the agreement URL and a non-empty navigation bar list.
 */
package com.bravitro.app.creditquery.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.GuideActivity;

import org.junit.Test;

public class LaunchTest extends LaunchTestBase {

    @Test
    public void launchCachesTheConfigAndOpensTheGuideOnANewVersion() {
        assertEquals(GuideActivity.class.getName(), className(startApp(0)));
        assertEquals(0, Global.getAppPreferences().getInt("appSwitch", -1));
        assertEquals("https://app.example/credit/agreement", Global.getAppPreferences().getString("myAgreement", null));
        assertFalse(Global.getAppPreferences().getString("appNavigationBarJson", "").isEmpty());
    }
}
