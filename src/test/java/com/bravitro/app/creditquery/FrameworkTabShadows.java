package com.bravitro.app.creditquery;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tab widget; these empty shadows (named in
 * robolectric.properties) let Android's real TabHost code run under NotReloadFragmentTabHost.
 */
public class FrameworkTabShadows {

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
