/*
 * Shows the signed-in user's profile. It displays the phone number from the global user record,
 * and the nickname from both that record and a server fetch. onCreate binds the views, wires the
 * click handlers in initView, then starts the fetch in fillView. Later changes reach the screen
 * through onResume, which re-reads the nickname that Global.user() holds. A tap on the nickname
 * row opens the edit page. A tap on the exit text asks for confirmation before logging out and
 * leaving.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.ui.MyImageView;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.UserResult;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 * Profile screen; every value shown comes from Global.user() or from the getUserInfo response.
 */
public class PersonActivity extends BaseAppCompatActivity {

    @BindView(R.id.imgAvatar)
    MyImageView imgAvatar;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvExit)
    TextView tvExit;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.llNickname)
    LinearLayout llNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        ButterKnife.bind(this);
        initView();
        fillView();
    }

    /**
     * Builds a bar only when the base class returns none. It has a fixed title, white status and
     * background colours, dark text, and one back button. That button uses the gray back icon from
     * app resources and the BACK action URL.
     */
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        if (configBean == null) {
            configBean = new ActionBarConfigBean()
                    .title("个人信息").status("FFFFFF", 1)
                    .color("FFFFFF", "333333")
                    .appendButton(true, null, null, UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"), UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK)
                    );
        }
        return configBean;
    }

    /**
     * Re-reads the stored nickname on each resume, so a name saved on the edit page shows when the
     * user comes back. An empty stored nickname leaves the current text in place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(!TextUtils.equals(Global.user().info().nickName, "")){
            tvNickname.setText(Global.user().info().nickName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The phone number is set once here and not refreshed on resume. Both clicks go through
     * applyViewTrigger, and their errors are swallowed so a failing handler does not end the
     * stream.
     */
    private void initView() {
        tvPhone.setText(Global.user().info().mobile);
        RxView.clicks(llNickname).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.EDITNICKNAME)), RxJavaHelper.swallowError());
        RxView.clicks(tvExit).compose(RxJavaHelper.applyViewTrigger(this))
                .subscribe(o -> logout(), RxJavaHelper.swallowError());
    }
    /**
     * Fetches the profile from the server. It writes the returned nickname into the global user
     * record first, so later resumes see it, and then shows it. The fetch is bound to DESTROY, so
     * no callback touches the views after the activity is gone.
     */
    private void fillView() {
        Global.remoteApi().getUserInfo()
                .compose(RemoteClient.optimize())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<UserResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserResult userResult) {
                        super.onNext(userResult);
                        Global.user().updateNickName(userResult.getData().nickName);
                        tvNickname.setText(userResult.getData().nickName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Sends the back event with this page's name after the base back handling.
     */
    @Override
    protected void onBackAction() {
        super.onBackAction();
        StatisticsUtils.onBackEvent("个人信息");
    }
    /**
     * The positive button, labelled cancel, only dismisses the dialog. The negative button,
     * labelled confirm and coloured red, logs out globally and then runs the back action to leave
     * this page.
     */
    private void logout() {
        new MaterialDialog.Builder(this)
                .title("退出登录")
                .content("您确认要退出登录吗？\n退出后将无法享受到会员权益哦！")
                .cancelable(true)
                .positiveText("取消")
                .negativeText("确认")
                .negativeColorRes(R.color.baseColorRed3)
                .onNegative((dialog, which) -> {
                    Global.userLogout();
                    onBackAction();
                })
                .show();
    }

}
