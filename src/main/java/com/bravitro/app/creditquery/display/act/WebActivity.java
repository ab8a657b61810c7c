/*
 * Creates the WebFragment only on a fresh start and tags it WEB_FRAGMENT_TAG; onBackAction later
 * finds it by that tag, including after recreation. The bar configuration falls through three
 * sources until one is non-null. A barConfig value that does not parse as an ActionBarConfigBean
 * counts as absent. Back presses go to the fragment first through doBackAction and reach the base
 * class only when that returns false or the fragment is gone.
 */
package com.bravitro.app.creditquery.display.act;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.fragment.WebFragment;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.UrlParseUtil;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;

/**
 * 网页界面
 * Hosts one WebFragment for the EXTRA_KEY_URL extra and shows the page title in its bar.
 */
public class WebActivity extends BaseAppCompatActivity {

    private static final String WEB_FRAGMENT_TAG = "WEB_FRAGMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // After a recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            WebFragment webFragment = new WebFragment();
            // Without extras the fragment still gets an empty Bundle, so its arguments are never
            // null.
            webFragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flWebContainer, webFragment, WEB_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The intent's config wins, then the barConfig parameter of the url, then a white bar with a
     * back button.
     */
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        // A non-null result from the base class ends the fallback here, so the url is parsed only
        // when the base has none.
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        if (configBean == null) {
            configBean = readUrlBarConfig();
        }
        if (configBean == null) {
            // The fixed default uses hex colours and a single button that pairs the icon_back_gray
            // app resource with the BACK action url.
            configBean = new ActionBarConfigBean()
                    .title("")
                    .status("FFFFFF", 1)
                    .color("FFFFFF", "333333")
                    .appendButton(true, null, null, UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"), UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK));
        }
        return configBean;
    }

    private ActionBarConfigBean readUrlBarConfig() {
        // Reads the same EXTRA_KEY_URL extra the fragment receives among its arguments.
        Uri uri = Safety.parseUri(getIntent().getStringExtra(WebFragment.EXTRA_KEY_URL));
        String json = UrlParseUtil.getUriParam(uri, UrlActionConfig.ParamsQuery.BAR_CONFIG);
        // A missing or empty parameter returns null, so the caller moves on to the default bar.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Catching Throwable turns malformed JSON, or any other parse failure, into null, so a bad
        // url parameter falls back to the default bar.
        try {
            return Global.gson().fromJson(json, ActionBarConfigBean.class);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Called by WebChromeCustomClient with the page title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title or a missing action bar skips the bar update, but the base setTitle still
        // runs.
        if (getActionbar() != null && title != null) {
            getActionbar().updateTitle(title.toString());
        }
    }

    /**
     * The page's own history goes first.
     */
    @Override
    protected void onBackAction() {
        WebFragment webFragment = findFragmentByTag(WEB_FRAGMENT_TAG);
        // doBackAction returning true means the page went back itself. Otherwise, or when there is
        // no fragment, the activity's own back handling runs.
        if (webFragment == null || !webFragment.doBackAction()) {
            super.onBackAction();
        }
    }
}
