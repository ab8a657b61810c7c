/*
 * Base activity for app screens. It adds a custom action bar, routes URL actions, hides the soft
 * keyboard on pause and resume, queues work until resume, and shows a loading dialog kept on
 * screen for at least one second. Each setContentView or addContentView variant rebuilds the
 * action bar inside the layout's ActivityBar container, using a config read lazily from the intent
 * or from a subclass override. The back key and BACK or CLOSE actions go to overridable hooks that
 * default to onBackPressed. Resume drains the queued runnables, and destroy dismisses any open
 * dialog.
 */
package com.bravitro.app.creditquery.display.act;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.fragment.BaseFragment;
import com.bravitro.app.creditquery.display.ui.Actionbar;
import com.bravitro.app.creditquery.event.ReloadPageEvent;
import com.bravitro.app.creditquery.utils.ApplicationUtil;
import com.bravitro.app.creditquery.utils.UrlParseUtil;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 继承AppCompatActivity重新构建仅供app 使用的
 * 增加Actionbar
 * 增加页面暂停/恢复时隐藏键盘
 *
 */
public class BaseAppCompatActivity extends RxAppCompatActivity {
    /*-----public static常量集-----*/
    // Actionbar 配置
    public static final String EXTRA_KEY_ACTION_BAR_CONFIG = "EXTRA_KEY_ACTION_BAR_CONFIG";
    // 增加滚动自定义状态栏 颜色指示标记
    public static final String EXTRA_KEY_MATCH_COLOR = "EXTRA_KEY_MATCH_COLOR";

    /*-----私有变量-----*/
    // ActionBar 配置
    private ActionBarConfigBean actionBarConfig;
    // ActionBar操作集合
    private Actionbar actionbar;
    //存放堵塞的runnable
    private List<Runnable> resumeRunList = new ArrayList<>();
    //提示框
    private MaterialDialog mLoadingDialog;
    //上次展示加载框的时间 用于保证每次最少显示1s
    private long lastShowLoadingTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        hideSoftInputMethod();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Runs after the super call so that the inflated layout's ActivityBar container can be
        // found; a layout without it leaves actionbar null.
        initActionbar();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initActionbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initActionbar();
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        // Rebuilding here too creates a fresh Actionbar over whichever ActivityBar view
        // findViewById finds first, and applies the cached config again.
        initActionbar();
    }

    /**
     * 构建ActionBar
     */
    private void initActionbar() {
        ViewGroup group = findViewById(R.id.ActivityBar);
        if (group != null) {
            actionbar = new Actionbar(this, group);
            // The config is cached after the first non-null read, so a rebuild reuses the same
            // bean, including one set by updateActionBar.
            ActionBarConfigBean config = getDefaultActionBarConfig();
            if (config != null) {
                actionbar.update(config);
            }
            // Called even when no config was applied, so subclasses always get the created bar to
            // adjust.
            onActionBarCreate(actionbar);
        }
    }

    /**
     * 返回当前自定义ActionBar操作集合
     *
     * @return
     */
    public Actionbar getActionbar() {
        return actionbar;
    }

    /**
     * Actionbar 初始配置 null 表示使用系统默认Bar
     *
     * @return
     */
    public ActionBarConfigBean getDefaultActionBarConfig() {
        // Memoizes the result. A null result is not cached, so generateDefaultActionBarConfig runs
        // again on each call until it returns a bean.
        return null != actionBarConfig ? actionBarConfig : (actionBarConfig = generateDefaultActionBarConfig());
    }

    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        // Reads the bean stored in the intent under EXTRA_KEY_ACTION_BAR_CONFIG. Subclasses call
        // this first and fall back to their own bean when it yields null.
        return ApplicationUtil.read4Intent(getIntent(), ActionBarConfigBean.class, EXTRA_KEY_ACTION_BAR_CONFIG);
    }

    /**
     * 更新Actionbar
     *
     * @param actionBarConfigBean
     */
    protected void updateActionBar(ActionBarConfigBean actionBarConfigBean) {
        // A null argument keeps the cached config and just reapplies it. This needs initActionbar
        // to have found an ActivityBar, since actionbar is dereferenced.
        if (actionBarConfigBean != null) {
            this.actionBarConfig = actionBarConfigBean;
        }
        this.actionbar.update(actionBarConfig);
        // 作为刷新回调
        onActionBarUpdated(actionbar);
    }

    /**
     * 构建actionBar完成
     *
     * @param actionBar
     */
    protected void onActionBarCreate(Actionbar actionBar) {

    }

    /**
     * 更新Actionbar完成
     *
     * @param actionbar
     */
    protected void onActionBarUpdated(Actionbar actionbar) {

    }


    /**
     * url Action 事件派发
     *
     * @param action
     * @return
     */
    public boolean consumeAction(Uri action) {
        // Only the BACK, CLOSE and EDIT_USER hosts of the FUDATA scheme are handled here. Every
        // other URI, including other FUDATA hosts, goes to the global URL action manager, whose
        // result is returned. BACK and CLOSE return true, while EDIT_USER runs onEditUser and
        // returns false.
        if (action != null) {
            if (TextUtils.equals(action.getScheme(), UrlActionConfig.Schema.FUDATA)) {
                if (TextUtils.equals(action.getHost(), UrlActionConfig.ActionHost.BACK)) {
                    onBackAction();
                    return true;
                } else if (TextUtils.equals(action.getHost(), UrlActionConfig.ActionHost.CLOSE)) {
                    String tid = UrlParseUtil.getUriParam(action, "tid");
                    // A non-empty tid on a CLOSE action posts a ReloadPageEvent before this page
                    // closes, so subscribers can refresh.
                    if (!TextUtils.isEmpty(tid)) {
                        Global.eventBus().post(new ReloadPageEvent());
                    }
                    onCloseAction();
                    return true;
                } else if (TextUtils.equals(action.getHost(), UrlActionConfig.ActionHost.EDIT_USER)) {
                    onEditUser();
                    return false;
                }
            }
            return Global.getUrlActionManager().consumeAction(this, action);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
            // A back key release that was tracked and not cancelled goes to onBackAction instead
            // of the default handling, so overrides of onBackAction also see hardware back
            // presses.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
                onBackAction();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 点击返回键/回退
     */
    protected void onBackAction() {
        onBackPressed();
    }

    /**
     * 点击关闭按钮/关闭当前界面
     */
    protected void onCloseAction() {
        onBackPressed();
    }

    /**
     * 编辑个人信息
     */
    protected void onEditUser() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInputMethod();
        MobclickAgent.onResume(this);
        //如果有runnable，则执行
        while (resumeRunList.size() > 0) {
            Runnable runnable = resumeRunList.remove(0);
            try {
                runnable.run();
            } catch (Throwable e) {
                Logger.e(e, e.getMessage());
            }
        }
    }

    /**
     * Only queues the work for the next onResume; it is not run now, even if the activity is
     * already resumed.
     */
    public void postResumeRunnable(Runnable runnable) {
        resumeRunList.add(runnable);
    }

    public void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Only a focused view supplies a window token, so with no focus nothing is hidden.
        if (view != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected void showDialogLoading(String title, String content) {
        showDialogLoading(title, content, false);
    }

    protected void showDialogLoading(String title, String content, boolean cancelable) {
        // Dismisses any earlier dialog first so that only one loading dialog is held, then stamps
        // the show time that dismissDialogLoading measures against.
        safeDismissLoading();
        lastShowLoadingTime = System.currentTimeMillis();
        mLoadingDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(cancelable)
                .show();
    }

    private void safeDismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

    }

    protected void dismissDialogLoading() {
        long dismissTime = System.currentTimeMillis(); // 当前时间
        // Example: a dialog shown 300 ms ago gives diff 300 and delay 700, so a timer closes it.
        // One shown 1200 ms ago gives a negative delay and closes at once. Clamping diff at 0 caps
        // the delay at 1000 ms if the clock moved backward.
        long diffTime = Math.max(0, dismissTime - lastShowLoadingTime); // 取值 diffTime>=0
        long delayMillis = 1000 - diffTime; // 保证每次加载框展示最少为1s
        if (delayMillis > 0) {
            // Bound to DESTROY, so the timer still closes the dialog while the activity is stopped;
            // onDestroy dismisses it itself. The timer closes only the dialog it was asked to
            // close, not one shown after the request.
            final MaterialDialog loading = mLoadingDialog;
            Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Observable.just(1l))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(aLong -> loading.dismiss(), throwable -> loading.dismiss());
        } else {
            safeDismissLoading();
        }
    }

    protected <T extends BaseFragment> T findFragmentByTag(String tag) {
        // Unchecked cast: a fragment under that tag of another type fails with ClassCastException
        // where the caller assigns it, and an unknown tag returns null.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void onDestroy() {
        safeDismissLoading();
        super.onDestroy();
    }

}
