package com.bravitro.app.creditquery.display.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost showing one fragment per tab in a container, like the support FragmentTabHost, but each
 * fragment is added once and then only hidden and shown, so pages keep their state.
 * BaseFragment.onHiddenChanged turns hide/show into onPause/onResume.
 */
public class NotReloadFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Asked before every tab switch; returning true cancels it.
     */
    public interface OnTabChangeStartListener {
        boolean onTabChangeStart(int index);
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private OnTabChangeStartListener onTabChangeStartListener;

    public NotReloadFragmentTabHost(Context context) {
        super(context);
    }

    public NotReloadFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // finds @android:id/tabs and @android:id/tabcontent
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    /**
     * The fragment is tagged with the tab's tag and gets args (the same Bundle) as arguments.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(context));
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // a fragment restored by the manager after a recreation is taken over
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        tabs.add(info);
        // the first tab is selected here, which already shows its fragment
        addTab(tabSpec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public void setOnTabChangeStartListener(OnTabChangeStartListener l) {
        onTabChangeStartListener = l;
    }

    @Override
    public void setCurrentTab(int index) {
        if (onTabChangeStartListener != null && onTabChangeStartListener.onTabChangeStart(index)) {
            return;
        }
        super.setCurrentTab(index);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            if (TextUtils.equals(tab.tag, tabId)) {
                newTab = tab;
            }
        }
        if (newTab != null && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // hiding an already hidden fragment does nothing, so every other tab is hidden
            for (TabInfo tab : tabs) {
                if (tab != newTab && tab.fragment != null) {
                    ft.hide(tab.fragment);
                }
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            ft.commitAllowingStateLoss();
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }
}
