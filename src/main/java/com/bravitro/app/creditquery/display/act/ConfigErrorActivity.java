/*
 * Shown when remote configuration failed to load. Tapping the retry text refetches the splash
 * config and stores its switch, splash image and URL, navigation bar entries and several page
 * addresses in the app preferences, then moves on to the guide or main page. The request is bound
 * to DESTROY. Only a successful result navigates, so a failed retry leaves this screen up for
 * another tap.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SplashResult;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import org.json.JSONArray;

/**
 * 远程配置加载失败
 * 远程配置拉取失败
 * 点击重新拉取或者关闭重试
 */

public class ConfigErrorActivity extends BaseAppCompatActivity {
    @BindView(R.id.tvReConfig)
    TextView tvReConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because window features cannot be requested once
        // content is set.
        setContentView(R.layout.activity_config_error);
        ButterKnife.bind(this);

        // Each tap starts a new request. swallowError covers only the click stream; request errors
        // go to the observer's onError.
        RxView.clicks(tvReConfig).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(aVoid -> Global.remoteApi().getFlashScreen()
                        .compose(RemoteClient.optimize())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleObserver<SplashResult>() {
                            @Override
                            public void onNext(SplashResult result) {
                                super.onNext(result);
                                //缓存开关
                                Global.getAppPreferences().edit().putInt("appSwitch", result.getData().flashSwitch).apply();
                                //缓存启动页图片
                                Global.getAppPreferences().edit().putString("appFlashImg", result.getData().flashImg).apply();
                                //缓存启动页url
                                Global.getAppPreferences().edit().putString("appFlashUrl", result.getData().flashUrl).apply();
                                //缓存底部导航栏
                                JSONArray jsonArray = new JSONArray();
                                // Each bar entry is stored through its toString form as a string
                                // element of the JSON array; an empty list stores an empty array.
                                List<SplashResult.DATA.barList> barList = result.getData().barList;
                                for (int i = 0; i < barList.size(); i++) {
                                    jsonArray.put(barList.get(i).toString());
                                }
                                Global.getAppPreferences().edit().putString("appNavigationBarJson", jsonArray.toString()).apply();
                                //订单页
                                Global.getAppPreferences().edit().putString("myOrders", result.getData().orders).apply();
                                //优惠劵页
                                Global.getAppPreferences().edit().putString("myCoupons", result.getData().voucher).apply();
                                //协议说明
                                Global.getAppPreferences().edit().putString("myAgreement", result.getData().agreement).apply();
                                //帮助中心
                                Global.getAppPreferences().edit().putString("myHelp", result.getData().help).apply();


                                // Runs only after every value has been queued with apply, so the
                                // next page reads them from the same in-memory preferences.
                                jump2NextPage();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
                        , RxJavaHelper.swallowError());
    }

    private void jump2NextPage() {
        // The default of -1 sends a first run to GUIDE. Example: stored 5 and current 6 shows the
        // guide once, then stores 6. Both branches finish this activity.
        int oldVersionCode = Global.getAppPreferences().getInt("cacheAppVersionCode", -1);
        int currentVersionCode = AppDataUtils.getAppVersionCode();
        // Strictly greater: the same or a lower version goes to MAIN without rewriting the stored
        // code.
        if (currentVersionCode > oldVersionCode) {
            Global.getUrlActionManager().consumeAction(this, UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.GUIDE));
            Global.getAppPreferences().edit().putInt("cacheAppVersionCode", currentVersionCode).apply();
            finish();
        } else {
            Global.getUrlActionManager().consumeAction(this, UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.MAIN));
            finish();
        }
    }
}
