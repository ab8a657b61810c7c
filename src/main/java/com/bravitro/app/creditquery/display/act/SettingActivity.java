/*
 * Settings screen that links to the user agreement, feedback, about and login pages, and offers
 * logout. What it shows depends on login state: the mobile number and a logout action when logged
 * in, or a login prompt with that action hidden when not. The activity registers on the global
 * event bus in onCreate and unregisters in onDestroy. While registered, each UserStateEvent
 * re-runs fillView, which keeps the header in step with login changes.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.ViewUtils;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding2.view.RxView;

/**
 * 设置
 */
public class SettingActivity extends BaseAppCompatActivity {

    /**
     * Each bound view has a matching click stream in initView.
     */
    @BindView(R.id.rlUserProtocol)
    RelativeLayout rlUserProtocol;

    @BindView(R.id.rlFeedback)
    RelativeLayout rlFeedback;

    @BindView(R.id.rlAbout)
    RelativeLayout rlAbout;

    @BindView(R.id.tvUserAction)
    TextView tvUserAction;

    @BindView(R.id.tvNickName)
    TextView tvNickName;

    @BindView(R.id.ivUserAvatar)
    ImageView ivUserAvatar;

    /**
     * Clicking this view runs the back action.
     */
    @BindView(R.id.viewBarLift1)
    RelativeLayout viewBarLift1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initView();
        fillView();
        Global.eventBus().register(this);
    }

    /**
     * Unregisters before the base teardown so no bus event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        Global.eventBus().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        RxView.clicks(viewBarLift1).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> onBackAction(), RxJavaHelper.swallowError());

        RxView.clicks(rlUserProtocol).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.AGREEMENT)), RxJavaHelper.swallowError());
        // Feedback needs a login, so a logged-out user is sent to the login page instead.
        RxView.clicks(rlFeedback).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> {
                    if (Global.user().isLogged()) {
                        consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.FEEDBACK));
                    } else {
                        consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
                    }
                }, RxJavaHelper.swallowError());
        RxView.clicks(rlAbout).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.ABOUT)), RxJavaHelper.swallowError());
        // The avatar and nickname only respond when logged out, and then they open login. For a
        // logged-in user the click does nothing.
        RxView.clicks(ivUserAvatar).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> {
                    if (!Global.user().isLogged()) {
                        consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
                    }
                }, RxJavaHelper.swallowError());
        RxView.clicks(tvNickName).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> {
                    if (!Global.user().isLogged()) {
                        consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
                    }
                }, RxJavaHelper.swallowError());
        RxView.clicks(tvUserAction).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> logout(), RxJavaHelper.swallowError());
    }

    /**
     * While logged in, the nickname slot shows the mobile number, not the nickname.
     */
    private void fillView() {
        if (Global.user().isLogged()) {
            tvNickName.setText(Global.user().info().mobile);
            ViewUtils.showView(tvUserAction);
        } else {
            tvNickName.setText("点击登录");
            ViewUtils.goneView(tvUserAction);
        }
    }

    /**
     * The confirm button, on the negative side, only logs out. The screen stays open and updates
     * when a user state event arrives.
     */
    private void logout() {
        new MaterialDialog.Builder(this)
                .title("退出登录")
                .content("您确认要退出登录吗？\n退出后将无法享受到会员权益哦！")
                .cancelable(true)
                .positiveText("取消")
                .negativeText("确认")
                .negativeColorRes(R.color.baseColorRed3)
                .onNegative((dialog, which) -> Global.userLogout())
                .show();
    }

    /**
     * Delivered on the main thread so fillView can touch views directly. A null event is ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserChange(UserStateEvent stateEvent) {
        if (stateEvent != null) {
            fillView();
        }
    }
}
