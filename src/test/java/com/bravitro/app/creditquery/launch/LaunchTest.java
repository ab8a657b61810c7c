package com.bravitro.app.creditquery.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bravitro.app.creditquery.AppTestBase;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.GuideActivity;
import com.bravitro.app.creditquery.display.act.LaunchActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchCachesTheConfigAndOpensTheGuideOnANewVersion() {
        launch(LaunchActivity.class);
        pass(2000);
        String[] next = new String[1];
        await(() -> (next[0] = nextStartedClass()) != null);
        assertEquals(GuideActivity.class.getName(), next[0]);
        assertEquals(0, Global.getAppPreferences().getInt("appSwitch", -1));
        assertEquals("https://app.example/credit/agreement", Global.getAppPreferences().getString("myAgreement", null));
        assertFalse(Global.getAppPreferences().getString("appNavigationBarJson", "").isEmpty());
    }
}
