/*
 * Edits the user's nickname. The field is pre-filled from the global user record, and the page
 * title comes from the EDIT_TYPE intent extra. The action bar has a back button and a text button
 * that carries the EDIT_USER action. onEditUser checks the input, sends it with updateUser, and on
 * success runs the back action and stores the new nickname globally. A failure shows the error
 * message as a toast.
 */
package com.bravitro.app.creditquery.display.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

public class PersonEditActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key whose string value becomes the action bar title.
     */
    public static final String EDIT_TYPE = "EDIT_TYPE";


    @BindView(R.id.etEditNickname)
    EditText etEditNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Only builds a bar when the base class supplies none. A missing EDIT_TYPE extra gives a null
     * title. The second button is text-only and coloured blue, and it carries the EDIT_USER action
     * URL instead of an icon.
     */
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        if (configBean == null) {
            String type = getIntent().getStringExtra(EDIT_TYPE);
            configBean = new ActionBarConfigBean()
                    .title(type).status("FFFFFF", 1)
                    .color("FFFFFF", "333333")
                    .appendButton(true, null, null, UrlActionConfig.url(UrlActionConfig.Schema.APPRES, "icon_back_gray"), UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK)
                    ).appendButton(false, "完成", "6F9AFF", null,
                            UrlActionConfig.url(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.EDIT_USER));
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
        etEditNickname.setText(Global.user().info().nickName);
    }

    @Override
    protected void onBackAction() {
        super.onBackAction();
        StatisticsUtils.onBackEvent("修改个人信息");
    }


    /**
     * Takes the nickname once into a final local, so the value stored after success is the one
     * sent, even if the field changes during the request. An empty field only shows a prompt toast
     * and sends nothing.
     */
    @Override
    protected void onEditUser() {
        final String nickName = etEditNickname.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            Global.toast().showToast("请输入昵称");
        } else {
            Global.remoteApi().updateUser(nickName)
                    .compose(RemoteClient.optimize())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SimpleObserver<SimpleResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                        }

                        @Override
                        public void onNext(SimpleResult simpleResult) {
                            // On success it leaves the page first, then lets the base observer
                            // run, then updates the global nickname that PersonActivity reads on
                            // resume.
                            PersonEditActivity.this.onBackAction();
                            super.onNext(simpleResult);
                            Global.user().updateNickName(nickName);
                        }

                        // The toast shows the throwable's raw message, which may be null.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Global.toast().showToast(e.getMessage());
                        }
                    });
        }
    }
}
