/*
 * Confirmation screen after feedback is sent. It shows a titled white action bar with a back
 * button unless the intent supplies a bar config, and tapping its close text finishes the
 * activity.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;

/**
 * 意见反馈成功
 */

public class FeedBackSuccessActivity extends BaseAppCompatActivity {
    @BindView(R.id.tvClose)
    TextView tvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_success);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        // Config from the intent takes precedence. The fallback matches the about page's bar
        // except for the feedback title.
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        if (configBean == null) {
            configBean = new ActionBarConfigBean()
                    .title("意见反馈")
                    .status("FFFFFF", 1)
                    .color("FFFFFF", "333333")
                    .appendButton(true, null, null, UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"), UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK));
        }
        return configBean;
    }

    private void initView() {
        RxView.clicks(tvClose).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(aVoid -> {
                    // finish closes the screen directly, bypassing onBackAction and onCloseAction,
                    // so their overrides do not run on this tap.
                    finish();
                },RxJavaHelper.swallowError());
    }
}
