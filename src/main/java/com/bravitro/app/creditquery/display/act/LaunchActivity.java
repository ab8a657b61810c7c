/*
 * Shows the launch screen for two seconds, then fetches the splash configuration, caches its
 * fields in app preferences and routes to the guide, main or config-error page. The timer calls
 * jump2Home, whose response handler writes the fields before calling jump2NextPage; the guide page
 * later reads the stored appSwitch. After either success or failure, a token check runs if the
 * user has a token. onPause finishes the activity, so it leaves the back stack once it is covered.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.text.TextUtils;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.http.result.SplashResult;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * app开机页
 */
@SuppressWarnings("All")
public class LaunchActivity extends BaseAppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        doAnimation();
    }

    private void doAnimation()
    {
        // Bound until STOP, so if the activity stops within the 2000 ms the timer is disposed and
        // jump2Home never runs; errors are replaced by one value, and the error callback calls
        // jump2Home too.
        Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(
                Observable.just(1L)).compose(bindUntilEvent(ActivityEvent.STOP)).subscribe(
                aLong -> jump2Home(), error -> jump2Home());
    }

    private void jump2Home()
    {
        Global.remoteApi().getFlashScreen().compose(RemoteClient.optimize()).compose(
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleObserver<SplashResult>()
        {
            @Override
            public void onNext(SplashResult result)
            {
                // Each key gets its own edit and apply, so every value is committed separately and
                // asynchronously.
                super.onNext(result);
                // 存储开屏开关
                Global.getAppPreferences().edit().putInt("appSwitch", result.getData().flashSwitch).apply();
                // 存储开屏图
                Global.getAppPreferences().edit().putString("appFlashImg", result.getData().flashImg).apply();
                // 存储开屏跳转链接
                Global.getAppPreferences().edit().putString("appFlashUrl", result.getData().flashUrl).apply();
                // 存储H5来源
                Global.getAppPreferences().edit().putString("referer", result.getData().referer).apply();
                // 存储底部导航栏
                JSONArray jsonArray = new JSONArray();
                // Each bar entry is stored as its toString text inside a JSON array; an empty list
                // still stores "[]", which counts as a usable cache in onError.
                List<SplashResult.DATA.barList> barList = result.getData().barList;
                for (int i = 0; i < barList.size(); i++)
                {
                    jsonArray.put(barList.get(i).toString());
                }
                Global.getAppPreferences().edit().putString("appNavigationBarJson", jsonArray.toString()).apply();
                // 存储我的订单
                Global.getAppPreferences().edit().putString("myOrders", result.getData().orders).apply();
                // 存储我的优惠券
                Global.getAppPreferences().edit().putString("myCoupons", result.getData().voucher).apply();
                // 存储用户协议
                Global.getAppPreferences().edit().putString("myAgreement", result.getData().agreement).apply();
                // 存储帮助中心
                Global.getAppPreferences().edit().putString("myHelp", result.getData().help).apply();
                jump2NextPage();
                checkToken();
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                // 数据获取失败时，没有缓存的导航栏则进入404错误页面
                String barJsonStr = Global.getAppPreferences().getString("appNavigationBarJson", "");
                // A cached nav bar JSON marks an earlier successful fetch: with it present the app
                // continues on the stored settings, and without it the config-error page opens.
                if (!TextUtils.isEmpty(barJsonStr))
                {
                    jump2NextPage();
                } else
                {
                    jump2404Page();
                }
                checkToken();
            }
        });
    }

    // 保证token有效性检测
    private void checkToken()
    {
        // No request is made when the token is empty; the overrides only defer to SimpleObserver
        // and add no handling of the result.
        if (!TextUtils.isEmpty(Global.user().info().token))
        {
            Global.remoteApi().checkToken().compose(RemoteClient.optimize()).compose(
                    bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleObserver<SimpleResult>()
            {
                @Override
                public void onNext(SimpleResult baseResult)
                {
                    super.onNext(baseResult);
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                }
            });
        }
    }

    private void jump2NextPage()
    {
        // The -1 default makes a fresh install count as a new version, so the guide shows on first
        // launch; for example, stored 5 with current 6 opens the guide and stores 6, and the next
        // launch with 6 opens main.
        int oldVersionCode = Global.getAppPreferences().getInt("cacheAppVersionCode", -1);
        int currentVersionCode = AppDataUtils.getAppVersionCode();
        if (currentVersionCode > oldVersionCode)
        {//新版本
            Global.getUrlActionManager().consumeAction(this,
                    UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.GUIDE));
            // The code is saved only on the guide path, so after a downgrade the higher stored
            // code stays and main opens.
            Global.getAppPreferences().edit().putInt("cacheAppVersionCode", currentVersionCode).apply();
        } else
        {
            Global.getUrlActionManager().consumeAction(this,
                    UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.MAIN));
        }
    }

    private void jump2404Page()
    {
        Global.getUrlActionManager().consumeAction(this,
                UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.CONFIG_ERROR));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause removes the launch screen once a target page starts, and also if the
        // user leaves during the wait.
        finish();
    }
}
