package com.bravitro.app.creditquery.display.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.ui.TimeCount;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.http.result.UserInfoResult;
import com.bravitro.app.creditquery.utils.DataCheckUtils;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseAppCompatActivity implements TimeCount.TimeFinishListener {

    @BindView(R.id.viewBarLift1)
    RelativeLayout viewBarLift1;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etSmsCode)
    EditText etSmsCode;
    @BindView(R.id.tvAgreementClick)
    TextView tvAgreementClick;
    @BindView(R.id.bLogin)
    Button bLogin;
    @BindView(R.id.cbAgreement)
    CheckBox cbAgreement;
    @BindView(R.id.tvGetSmsCode)
    TextView tvGetSmsCode;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;


    /**
     * Countdown attached to the get-code link; it stays null until fillView runs, so onError and
     * onDestroy check for null before using it.
     */
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initView and fillView, because both use the injected views.
        ButterKnife.bind(this);

        initView();
        fillView();
    }


    /**
     * -------------------------------------------------------------------
     * ActionBar相关
     * --------------------------------------------------------------------
     */
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        // A configuration from the parent class is kept as is; otherwise a blank-titled bar with a
        // white status bar and a grey back/cancel button is built, and that button triggers the
        // BACK action.
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        // 父类未提供配置时生成默认配置
        if (configBean == null) {
            configBean = new ActionBarConfigBean()
                    .title("")
                    .status("FFFFFF", 1)
                    .color("FFFFFF", "999999")
                    .appendButton(false, "取消", "999999",
                            UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"),
                            UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK)
                    );
        }
        return configBean;
    }

    private void initView() {
        // Each click stream goes through applyViewTrigger with this activity, and errors are
        // passed to swallowError so the subscription does not throw.
        RxView.clicks(viewBarLift1)
                .compose(RxJavaHelper.<Object>applyViewTrigger(this))
                .subscribe(o -> onBackAction(), RxJavaHelper.swallowError());
        // 用户注册协议
        RxView.clicks(tvAgreement)
                .compose(RxJavaHelper.<Object>applyViewTrigger(this))
                .subscribe(o -> consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.AGREEMENT)), RxJavaHelper.swallowError());
        // 验证码
        RxView.clicks(tvGetSmsCode)
                .compose(RxJavaHelper.<Object>applyViewTrigger(this))
                .subscribe(o -> sendSmsCode(), RxJavaHelper.swallowError());
        // 用户登录
        RxView.clicks(bLogin)
                .compose(RxJavaHelper.<Object>applyViewTrigger(this))
                .subscribe(o -> login(), RxJavaHelper.swallowError());


        RxView.focusChanges(etPhone)
                .subscribe(hasFocus -> onFocusChange(etPhone, hasFocus), RxJavaHelper.swallowError());
        RxView.focusChanges(etSmsCode)
                .subscribe(hasFocus -> onFocusChange(etSmsCode, hasFocus), RxJavaHelper.swallowError());

        RxTextView.textChanges(etPhone)
                .subscribe(o -> checkStyle());
        RxTextView.textChanges(etSmsCode)
                .subscribe(o -> checkStyle());

        cbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> checkStyle());
    }

    private void fillView() {

        // The "%1$dS" pattern formats a count as, for example, "42S" for 42.
        mTimeCount = new TimeCount(tvGetSmsCode, this, "获取验证码", "%1$dS", 60L, 1L);

        // Pre-fills the number saved by the last successful login; an empty or missing value
        // leaves the field untouched.
        String lastLoginAccount = Global.getUserPreferences().getString("LAST_LOGIN_ACC", null);
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            etPhone.setText(lastLoginAccount);
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Global.toast().showToast("请输入手机号！");
        } else {
            // Any exception from checkPhone leaves isPhone false, so the number is treated as
            // invalid instead of crashing the click handler.
            boolean isPhone = false;
            try {
                isPhone = DataCheckUtils.checkPhone(phone);
            } catch (Throwable ignore) {
            }
            if (!isPhone) {
                Global.toast().showToast("请输入正确的手机号！");
            } else {
                // 发送验证码
                Global.remoteApi().getSmsCode(phone)
                        .compose(RemoteClient.optimize())
                        .compose(this.<SimpleResult>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new SimpleObserver<SimpleResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // The loading dialog is shown on subscribe and closed in both
                                // onNext and onError; the request is disposed at DESTROY.
                                showDialogLoading("操作中...", "请稍候，正在通知服务器发送验证码...");
                            }

                            @Override
                            public void onNext(SimpleResult simpleResult) {
                                super.onNext(simpleResult);
                                dismissDialogLoading();
                                Global.toast().showToast("短信验证码已发送！");
                                StatisticsUtils.onAuthCodeEvent();
                                // Cancelling first makes a running countdown restart from its
                                // beginning rather than overlap a second one; the blue colour is
                                // set just before it starts.
                                mTimeCount.cancel();
                                tvGetSmsCode.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseColorBlue3));
                                mTimeCount.start();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                dismissDialogLoading();
                                // A failed send stops the countdown and calls its finish step, so
                                // the user can ask for a code again.
                                if (mTimeCount != null) {
                                    mTimeCount.cancel();
                                    mTimeCount.onFinish();
                                }
                                // 验证码发送失败！
                                Global.toast().showToast(Safety.notNull(e.getMessage()));
                            }
                        });
            }
        }
    }

    /**
     * 用户登录
     */
    private void login() {
        // The checks run in order: empty phone, phone format, empty code, unticked agreement. Only
        // the first failure is shown as a toast, and the request is sent only when all of them
        // pass.
        final String phone = etPhone.getText().toString();
        final String vCode = etSmsCode.getText().toString();
        // 用户注册协议
        boolean isAgreement = cbAgreement.isChecked();
        if (TextUtils.isEmpty(phone)) {
            Global.toast().showToast("请输入手机号！");
        } else {
            boolean isPhone = false;
            try {
                // Requires exactly 11 digits starting with 1: "13812345678" passes, while
                // "1381234567" (10 digits) and "23812345678" fail.
                isPhone = phone.matches("^1[0-9]{10}$");
            } catch (Throwable ignore) {
            }
            if (!isPhone) {
                Global.toast().showToast("请输入正确的手机号！");
            } else {
                if (TextUtils.isEmpty(vCode)) {
                    Global.toast().showToast("请输入短信验证码！");
                } else {
                    if (!isAgreement) {
                        Global.toast().showToast("请先阅读《用户服务协议》并打勾");
                    } else {
                        // 登录
                        Global.remoteApi().login(phone, vCode)
                                .compose(RemoteClient.optimize())
                                .compose(this.<UserInfoResult>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new SimpleObserver<UserInfoResult>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        showDialogLoading("操作中...", "请稍候，正在登录中...");
                                    }

                                    @Override
                                    public void onNext(UserInfoResult userInfoResult) {
                                        super.onNext(userInfoResult);
                                        dismissDialogLoading();
                                        Global.toast().showToast("登录成功！");
                                        // Saves the number only after the server accepted it, so
                                        // fillView pre-fills a known-good account; apply writes in
                                        // the background.
                                        Global.getUserPreferences().edit()
                                                .putString("LAST_LOGIN_ACC", phone)
                                                .apply();

                                        StatisticsUtils.onLoginEvent();

                                        // finish only schedules the activity's closing, so the
                                        // user data is still handed to Global.user() on the next
                                        // line.
                                        finish();
                                        Global.user().login(userInfoResult.getData());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        dismissDialogLoading();
                                        Global.toast().showToast(Safety.notNull(e.getMessage()));
                                    }
                                });
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The countdown is stopped before super.onDestroy so it no longer drives the link after
        // the screen is gone.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
        super.onDestroy();
    }

    private void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; gaining it recolours, because an empty phone field is checked
        // only while it has focus.
        if (hasFocus) {
            checkStyle();
        }
    }

    private void changeDrawableLeftImage(EditText editText, @DrawableRes int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing unless bounds are set; both sides use the minimum
        // width, so the icon is square.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
        editText.setCompoundDrawables(drawable, null, null, null);
    }


    private void checkStyle() {
        boolean isPhoneOk = false;
        // The phone part is judged only when the field has text or focus; when it is empty and
        // unfocused, the link colour is left as it was and isPhoneOk stays false.
        if (!TextUtils.isEmpty(etPhone.getText().toString()) || etPhone.hasFocus()) {

            if (DataCheckUtils.checkPhone(etPhone.getText().toString())) {
                // A valid number turns the link blue only while it is clickable; an invalid one
                // always turns it dark.
                if (tvGetSmsCode.isClickable()) {
                    tvGetSmsCode.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseColorBlue5));
                }
                isPhoneOk = true;
            } else {
                tvGetSmsCode.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseColorBlack3));
            }
        }
        boolean isSmsOk = false;
        if (!TextUtils.isEmpty(etSmsCode.getText().toString())) {
            isSmsOk = true;
        }
        boolean isChecked = cbAgreement.isChecked();
        boolean isValid = false;
        // Example: phone "13812345678", code "1234" and the box ticked give white text; unticking
        // switches to the translucent colour. Only the colour changes, and the button stays
        // clickable, with login() repeating the checks.
        if (isPhoneOk && isSmsOk && isChecked) {
            isValid = true;
        }
        bLogin.setTextColor(ContextCompat.getColor(getApplicationContext(), isValid ? R.color.baseColorWhite1 : R.color.baseTransParentWhiteColor1));
    }


    @Override
    public void onFinish() {
        // Called when the countdown ends, to restore the link colour from the current input;
        // skipped if the view is not bound.
        if (tvGetSmsCode != null)
            checkStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking needs matching onResume and onPause calls, as in the next
        // method.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onBackAction() {
        // The parent's back handling runs first, then a back event is recorded with this page's
        // label.
        super.onBackAction();
        StatisticsUtils.onBackEvent("登录页面");
    }
}
