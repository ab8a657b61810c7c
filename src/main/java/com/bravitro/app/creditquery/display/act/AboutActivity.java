/*
 * Shows the about page. It builds a light action bar unless the intent supplies one, and wires the
 * two contact rows to open an email page with their displayed addresses. It then requests the
 * about text and contacts from the remote API to fill the views. The version label is set locally
 * at once, while the remote text arrives asynchronously and its subscription is disposed at
 * DESTROY. Analytics paging calls run in onResume and onPause, and each back action is recorded as
 * a statistics event.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.AboutResult;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于界面
 */

public class AboutActivity extends BaseAppCompatActivity {
    @BindView(R.id.tvAppDesc)
    TextView tvAppDesc;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.tvEmailTitle1)
    TextView tvEmailTitle1;
    @BindView(R.id.tvEmailDesc1)
    TextView tvEmailDesc1;
    @BindView(R.id.tvEmailTitle2)
    TextView tvEmailTitle2;
    @BindView(R.id.tvEmailDesc2)
    TextView tvEmailDesc2;
    @BindView(R.id.rlCustomerEmail)
    RelativeLayout rlCustomerEmail;
    @BindView(R.id.rlBusinessCooperation)
    RelativeLayout rlBusinessCooperation;


    // 扩展key 邮箱
    public static final String EMAIL = "EMAIL";
    public static final String PHONE = "PHONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initView();
        fillView();
    }

    /**
     * Config from the intent wins. Only when none is passed does it build a white bar with an
     * empty title and a gray back button whose URL uses the BACK host, which consumeAction in the
     * base class maps to onBackAction.
     */
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        if (configBean == null) {
            configBean = new ActionBarConfigBean()
                    .title("")
                    .status("FFFFFF", 1)
                    .color("FFFFFF", "333333")
                    .appendButton(true, null, null, UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"), UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK));
        }
        return configBean;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        RxView.clicks(tvAppVersion).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(aVoid -> {
                }, RxJavaHelper.swallowError());
        // Each row opens the SYSTEM_EMAIL page through the URL action manager, passing the address
        // its description view currently shows under the EMAIL key. It therefore uses whatever
        // fillView has filled in, or the view's earlier text if the request has not returned.
        RxView.clicks(rlCustomerEmail).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(aVoid -> {
                    Map<String, String> queryData = new HashMap<String, String>();
                    queryData.put(EMAIL, tvEmailDesc1.getText().toString());
                    Global.getUrlActionManager().consumeAction(this, UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.SYSTEM_EMAIL, queryData));
                }, RxJavaHelper.swallowError());

        RxView.clicks(rlBusinessCooperation).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(aVoid -> {
                    Map<String, String> queryData = new HashMap<String, String>();
                    queryData.put(EMAIL, tvEmailDesc2.getText().toString());
                    Global.getUrlActionManager().consumeAction(this, UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.SYSTEM_EMAIL, queryData));
                }, RxJavaHelper.swallowError());
    }

    //关于页面
    private void fillView() {
        // Binding to DESTROY disposes the request with the activity, so onNext does not run
        // against views of a destroyed screen.
        Global.remoteApi().about().compose(RemoteClient.optimize())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<AboutResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(AboutResult aboutResult) {
                        super.onNext(aboutResult);
                        // Needs at least two contact entries: the first fills the customer email
                        // row and the second the business cooperation row, and fewer entries make
                        // get throw.
                        List<AboutResult.DATA.ContactMe> contactMe = aboutResult.getData().contactMe;
                        tvEmailTitle1.setText(contactMe.get(0).name);
                        tvEmailDesc1.setText(contactMe.get(0).email);
                        tvEmailTitle2.setText(contactMe.get(1).name);
                        tvEmailDesc2.setText(contactMe.get(1).email);
                        tvAppDesc.setText(aboutResult.getData().text);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });

        // Set right away without waiting for the request, from the locally known version name; for
        // example, 1.2.0 shows as V1.2.0.
        tvAppVersion.setText("V" + AppDataUtils.getAppVersion());
    }

    /**
     * The base class handles the back press first, then the event is logged with this page's
     * label.
     */
    @Override
    protected void onBackAction() {
        super.onBackAction();
        StatisticsUtils.onBackEvent("关于页面");
    }

}
