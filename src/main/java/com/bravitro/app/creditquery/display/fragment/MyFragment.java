/*
 * Profile tab that shows either the masked mobile number of the logged-in user or a login prompt,
 * plus a badge with the number of unpaid orders. initView fills the layout once and registers with
 * the event bus. onUserChange repaints the login area when a user state event arrives, and
 * onResume refreshes the login area and the order count each time the fragment resumes or is shown
 * again. Each menu row builds a page link of the fudata scheme and hands it to consumeAction; the
 * rows for personal pages send users who aren't logged in to the login page instead.
 */
package com.bravitro.app.creditquery.display.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.OrdersCountResult;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.ViewUtils;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends BaseFragment {
    @BindView(R.id.rlMy)
    RelativeLayout rlMy;
    @BindView(R.id.tvNickName)
    TextView tvNickName;
    @BindView(R.id.llOrder)
    LinearLayout llOrder;
    /**
     * The coupons row of the layout, named as a voucher row here.
     */
    @BindView(R.id.llCoupons)
    LinearLayout llVoucher;
    @BindView(R.id.llFeedback)
    LinearLayout llFeedback;
    @BindView(R.id.llAbout)
    LinearLayout llAbout;
    @BindView(R.id.tvOrderCounts)
    TextView tvOrderCounts;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.llUserProtocol)
    LinearLayout llUserProtocol;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    /**
     * Shown while a user is logged in; showUserLogin toggles it against llLogin.
     */
    @BindView(R.id.llUser)
    LinearLayout llUser;
    @BindView(R.id.llLogin)
    LinearLayout llLogin;
    @BindView(R.id.llWeChatAccount)
    LinearLayout llWeChatAccount;
    @Override
    protected void initView(View rootView) {
        // Registered only when the layout is first inflated, and unregistered in onDestroy.
        Global.eventBus().register(this);
        fillView();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViewEvent() {
        super.initViewEvent();
        // These subscriptions are made once per kept root view, because initViewEvent runs only on
        // first load; logged-out users are routed to the login page rather than to the user page.
        RxView.clicks(rlMy).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            if (Global.user().isLogged()){
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.USER));
            }else {
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN));
            }
        }, RxJavaHelper.swallowError());

        RxView.clicks(llOrder).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            if (Global.user().isLogged()){
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.NEWORDER));
            }else {
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN));
            }
        }, RxJavaHelper.swallowError());

        RxView.clicks(llVoucher).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            if (Global.user().isLogged()){
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.COUPONS));
            }else {
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN));
            }
        }, RxJavaHelper.swallowError());

        RxView.clicks(llFeedback).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            if (Global.user().isLogged()){
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.HELP));
            }else {
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN));
            }
        }, RxJavaHelper.swallowError());

        // Share, agreement, official account and about rows open their pages whether or not a user
        // is logged in.
        RxView.clicks(llShare).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.SHARE));
        }, RxJavaHelper.swallowError());

        RxView.clicks(llUserProtocol).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.AGREEMENT));

        }, RxJavaHelper.swallowError());

        RxView.clicks(llWeChatAccount).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.WECHATACCOUNT));

        }, RxJavaHelper.swallowError());

        RxView.clicks(llAbout).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.ABOUT));

        }, RxJavaHelper.swallowError());

        // Acts only when no user is logged in; a click while logged in is ignored.
        RxView.clicks(btnLogin).compose(RxJavaHelper.applyViewTrigger(getActivity())).subscribe(aVoid -> {
            if (!Global.user().isLogged()){
                consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN));
            }
        }, RxJavaHelper.swallowError());
    }

    private void fillView() {
        // The order and coupon rows are hidden when the appSwitch preference is 0 or has never
        // been stored, and they are never shown again here.
        int isShow = Global.getAppPreferences().getInt("appSwitch",0);
        if (isShow == 0){
            ViewUtils.goneView(llOrder);
            ViewUtils.goneView(llVoucher);
        }
        showUserLogin();
    }

    private void showUserLogin(){
        if (Global.user().isLogged()){
            String mobile  = Global.user().info().mobile;
            // mask the middle digits of the mobile number
            mobile = mobile.substring(0,3) + "***" + mobile.substring(7);
            tvNickName.setText(mobile);
            ViewUtils.showView(llUser);
            ViewUtils.goneView(llLogin);
        }else {
            tvNickName.setText("");
            ViewUtils.goneView(llUser);
            ViewUtils.showView(llLogin);
            // The badge is hidden when logged out; while logged in, its visibility is left to
            // getOrderCounts.
            ViewUtils.goneView(tvOrderCounts);
        }
    }

    private void getOrderCounts(){
        // Bound to DESTROY, so a reply that arrives after the fragment is destroyed is not
        // delivered to these views.
        Global.remoteApi().getOrdersCount("2").compose(RemoteClient.optimize()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new SimpleObserver<OrdersCountResult>(){

            @Override
            public void onNext(OrdersCountResult ordersCountResult) {
                super.onNext(ordersCountResult);
                int count = ordersCountResult.getData().count;
                // A count of 0 hides the badge; a count of 3 shows it with the text "3" followed
                // by the unpaid-orders label.
                if (count == 0){
                    ViewUtils.goneView(tvOrderCounts);
                }else {
                    ViewUtils.showView(tvOrderCounts);
                    tvOrderCounts.setText(count + "笔订单未支付");
                }
            }
        });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserChange(UserStateEvent event){
        // Every non-null user state event repaints the login area, whatever change it reports.
        if (event != null){
            showUserLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the fragment is shown again through
        // onHiddenChanged, so the badge and login area follow any change made on other screens.
        getOrderCounts();
        showUserLogin();
        // Starts page tracking under the class name; onPause ends it with the same name, so a
        // start and its matching end always carry one name.
        MobclickAgent.onPageStart(MyFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Matches the register in initView, which runs once per fragment as the root view is kept.
        Global.eventBus().unregister(this);
        super.onDestroy();
    }
}
