/*
 * Base for fragments that inflate their layout once and keep it across view re-creation, so
 * initView and the initData, initWhenDataLoad, initViewEvent chain run only on the first creation.
 * Hiding and showing the fragment are mapped onto onPause and onResume, and each onResume drains a
 * queue of runnables posted through postResumeRunnable. consumeAction treats back and close links
 * of the fudata scheme as handled and passes any other link to the global URL action manager. The
 * loading dialog's show time is recorded so that a dismissal within one second of showing waits
 * out the rest of that second.
 */
package com.bravitro.app.creditquery.display.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseFragment extends RxFragment {

    /**
     * Kept after the first inflate and returned again by every later onCreateView, so bound views
     * and listeners survive view re-creation.
     */
    private View rootView;
    private MaterialDialog mLoadingDialog;
    /**
     * Runnables waiting for the next onResume, run in the order they were posted and removed once
     * run.
     */
    private List<Runnable> resumeRunList = new ArrayList<>();

    private boolean isFirstLoad =true;  //为啥有这个？ 如果用hide和show,会保留之前的view！防止重复绑定事件！

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Under show/hide transactions the fragment is not paused or resumed by the system, so
        // these calls let subclasses' onResume and onPause work, and the queued runnables, follow
        // visibility.
        if(hidden){
            onPause();
        }else {
            onResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // True only when no root exists yet; later calls reuse rootView, and onViewCreated then
        // skips the init chain.
        isFirstLoad = rootView == null;

        if (rootView == null) {
            View view = inflater.inflate(getFragmentLayout(), container, false);
            rootView = view;

            ButterKnife.bind(this, rootView);
            initView(view);
        }
        // A reused root may still be attached to its previous container, and a view that already
        // has a parent can't be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is loaded before the view events are wired, and this chain runs once per kept root
        // view.
        if (isFirstLoad){
            initData();
            initWhenDataLoad();
            initViewEvent();
        }
    }

    @LayoutRes
    abstract protected int getFragmentLayout();

    abstract protected void initView(View rootView);

    protected void  initData(){}

    protected void initWhenDataLoad(){}

    protected void  initViewEvent(){}

    public boolean doBackAction() {
        return false;
    }

    /**
     * Returns false for a null link and true for a fudata back or close link; any other link
     * returns whatever the URL action manager reports.
     */
    public boolean consumeAction(Uri action) {
        if (action == null) {
            return false;
        }

        // back/close actions of our own scheme are treated as consumed here
        if (!TextUtils.equals(action.getScheme(), UrlActionConfig.Schema.FUDATA)
                || !TextUtils.equals(action.getHost(), UrlActionConfig.ActionHost.BACK)
                && !TextUtils.equals(action.getHost(), UrlActionConfig.ActionHost.CLOSE) )
        {
            return Global.getUrlActionManager().consumeAction(getActivity(), action);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is checked on each pass, so a runnable posted while the queue drains still runs
        // in this resume; a throwing runnable is logged and the rest still run.
        while (resumeRunList.size() > 0) {
            Runnable run = resumeRunList.remove(0);
            try {
                run.run();
            } catch (Throwable throwable) {
                Logger.e(throwable, throwable.getMessage());
            }
        }
    }

    public void postResumeRunnable(Runnable run) {
        resumeRunList.add(run);
    }

    protected void showDialogLoading(String title, String content) {
        showDialogLoading(title, content, false);
    }

    protected void showDialogLoading(String title, String content, boolean cancelable) {
        // Closes any dialog still showing, so only one loading dialog is open at a time.
        safeDismissLoading();
        lastShowLoadingTime = System.currentTimeMillis();
        mLoadingDialog = new MaterialDialog.Builder(getActivity()).title(title).content(content).progress(true, 0).cancelable(cancelable).show();
    }

    private void safeDismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Read by dismissDialogLoading to keep the dialog visible for at least 1000 ms.
     */
    private long lastShowLoadingTime = 0L;

    protected void dismissDialogLoading() {
        // If the dialog was shown 300 ms ago, left is 700 and closing waits 700 ms; at 1500 ms
        // left is negative and it closes at once. The max guards against a clock that moved
        // backwards.
        long time = System.currentTimeMillis() - lastShowLoadingTime;
        time = Math.max(0, time);
        long left = 1000l - time;
        if (left > 0) {
            // A timer error becomes an emission, so the dialog is still dismissed. Bound to
            // DESTROY, so a fragment that stops meanwhile still closes it, and only the dialog it
            // was asked to close.
            final MaterialDialog loading = mLoadingDialog;
            Observable.timer(left, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(Observable.just(1l)).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(aLong -> {
                loading.dismiss();
            }, throwable -> {
                loading.dismiss();
            });
        } else {
            safeDismissLoading();
        }
    }
}
