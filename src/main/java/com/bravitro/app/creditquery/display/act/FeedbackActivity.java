/*
 * Collects feedback text and an optional contact string, sends them to the remote API, and on
 * success opens the feedback-success page and closes itself. onCreate binds the views and hooks
 * the submit button's click stream to submit. submit checks the input and shows a loading dialog
 * while the request's result and error callbacks run. The action bar falls back to a locally built
 * title and back button, and back presses are logged as a statistics event.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.FeedbackResult;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseAppCompatActivity
{
    /**
     * Bound by ButterKnife.bind in onCreate, so these stay null until setContentView and bind have
     * both run.
     */
    @BindView(R.id.etFeedBackContent) EditText etFeedBackContent;
    @BindView(R.id.etFeedBackContact) EditText etFeedBackContact;
    @BindView(R.id.tvSubmitBtn) TextView tvSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // initView then relies on tvSubmitBtn being set.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig()
    {
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        // A page-specific config is built only when the base class supplies none: a title, a white
        // status bar, a white bar with dark text, and one back button with the gray back icon that
        // fires the BACK action.
        if (configBean == null)
        {
            configBean = new ActionBarConfigBean()
                    .title("意见反馈").status("FFFFFF", 1)
                    .color("FFFFFF", "333333").appendButton(true, null, null,
                            UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"),
                            UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK));
        }
        return configBean;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView()
    {
        RxView.clicks(tvSubmitBtn).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> submit(),
                RxJavaHelper.swallowError());
    }

    private void submit()
    {
        // Both fields are trimmed, so input of only spaces counts as empty; the contact may be
        // empty and is sent as is.
        String content = etFeedBackContent.getText().toString().trim();
        String contact = etFeedBackContact.getText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            Global.toast().showToast("请输入吐槽内容！");
        } else
        {
            // Bound until DESTROY, so a result that arrives after the activity is destroyed does
            // not reach the callbacks below.
            Global.remoteApi().feedback(content, contact).compose(RemoteClient.optimize()).compose(
                    bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleObserver<FeedbackResult>()
            {
                @Override
                public void onSubscribe(Disposable d)
                {
                    super.onSubscribe(d);
                    showDialogLoading("操作中...", "请稍候，正在提交吐槽内容...");
                }

                @Override
                public void onNext(FeedbackResult feedbackResult)
                {
                    super.onNext(feedbackResult);
                    // The dialog shown in onSubscribe is dismissed on both the result path and the
                    // error path.
                    dismissDialogLoading();
                    Global.getUrlActionManager().consumeAction(FeedbackActivity.this,
                            UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,
                                    UrlActionConfig.PageHost.FEEDBACK_SUCCESS));
                    finish();
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    dismissDialogLoading();
                    // Safety.notNull wraps the message because a Throwable's message can be null.
                    Global.toast().showToast(Safety.notNull(e.getMessage()));
                }
            });
        }
    }

    @Override
    protected void onBackAction()
    {
        super.onBackAction();
        StatisticsUtils.onBackEvent("意见反馈页面");
    }
}
