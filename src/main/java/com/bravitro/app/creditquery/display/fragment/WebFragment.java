package com.bravitro.app.creditquery.display.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.jsbridge.CallBack;
import com.bravitro.app.creditquery.cybertron.jsbridge.MemorySafetyWebHost;
import com.bravitro.app.creditquery.cybertron.jsbridge.WebChromeCustomClient;
import com.bravitro.app.creditquery.cybertron.jsbridge.WebControl;
import com.bravitro.app.creditquery.cybertron.jsbridge.WebHost;
import com.bravitro.app.creditquery.cybertron.jsbridge.WebViewCustomClient;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionDefaultResult;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionOrderInfo;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionUserInfo;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.ui.DataLoadUIHelper;
import com.bravitro.app.creditquery.event.OrderCreatedEvent;
import com.bravitro.app.creditquery.event.PaySuccessEvent;
import com.bravitro.app.creditquery.event.ReloadPageEvent;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.OrderStringResult;
import com.bravitro.app.creditquery.http.result.SimpleResult;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.DownloadHelper;
import com.bravitro.app.creditquery.utils.PermissionsUtils;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.utils.WebViewUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebFragment extends BaseFragment implements WebHost, OnRefreshListener {

    /****
     * Extra
     ****/
    public static final String EXTRA_KEY_URL = "EXTRA_KEY_URL";

    /**
     * The hosts of the app's own pages, as the tabs, H5RemoteUrls and the link manager name them.
     * Only pages on these get the user's token and uid.
     */
    private static final List<String> OWN_HOSTS = Arrays.asList("app.example", "app.sample.example",
            "app.credit.example", "app.creditquery.example");

    @BindView(R.id.llReminder)
    LinearLayout llReminder;
    @BindView(R.id.ivReminderIcon)
    ImageView ivReminderIcon;
    @BindView(R.id.tvReminderText)
    TextView tvReminderText;
    @BindView(R.id.tvReminderDetail)
    TextView tvReminderDetail;
    @BindView(R.id.tvReminderBtn)
    TextView tvReminderBtn;
    @BindView(R.id.wvWebView)
    WebView wvWebView;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private WebControl webControl;
    private DataLoadUIHelper dataLoadUIHelper;

    private Uri lastFinishUrl;
    private String indexUrl;

    private boolean isFirstWebLoad = true;
    private boolean needReceivedTitle = false;
    private boolean isReceivedError = false;
    private boolean isBackConfirm = false;
    private boolean isRefreshed = false;

    private static final int REQUEST_CODE_CONTACTS = 101;

    private final Map<String, String> webviewHeader = new HashMap<>();
    private CallBack<Object> loginCallBack;
    private CallBack<Object> contactsCallBack;

    @Override
    protected void initView(final View view) {
        dataLoadUIHelper = new DataLoadUIHelper.Builder(getActivity())
                .setStatusLayout(llReminder, rlContent)
                .setReminderLayout(tvReminderText, tvReminderDetail, tvReminderBtn, ivReminderIcon)
                .create();

        WebViewUtil.safeCreateSetting(wvWebView);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_web;
    }

    private void reloadWeb() {
        if(webControl != null) {
            webControl.reload();
        }
    }

    private void reloadWeb(String url) {
        if(webControl != null) {
            webControl.reload(url);
        }
    }

    private void reloadWebByArg() {
        if(getArguments() != null) {
            indexUrl = getArguments().getString(EXTRA_KEY_URL);
        }
        reloadWeb(indexUrl);
    }

    @Override
    protected void initViewEvent() {
        Global.eventBus().register(this);
        RxView.clicks(tvReminderBtn)
                .compose(RxJavaHelper.applyViewTrigger(getActivity()))
                .subscribe(ignore -> webControl.reload(), RxJavaHelper.swallowError());
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableAutoLoadMore(false);
        this.refreshLayout.setEnableOverScrollDrag(false);
    }

    @Override
    protected void initData() {
        if(getArguments() != null && TextUtils.isEmpty(getArguments().getString(EXTRA_KEY_URL))) {
            getActivity().finish();
            Logger.e("WebActivity has no indexUrl!");
        }
        indexUrl = getArguments().getString(EXTRA_KEY_URL);
        final Uri indexUri = Safety.parseUri(indexUrl);
        isBackConfirm = indexUri != null && TextUtils.equals(indexUri.getQueryParameter(UrlActionConfig.ParamsQuery.BACK_CONFIRM), "1");

        webviewHeader.put("version", Safety.notNull(AppDataUtils.getAppVersion()));
        webviewHeader.put("appName", "creditQuery");
        webviewHeader.put("platform", "android");
        webviewHeader.put("channel", URLEncoder.encode(Safety.notNull(Global.getChannel())));
        webviewHeader.put("deviceId", Safety.notNull(Global.deviceId()));
    }

    @Override
    protected void initWhenDataLoad() {
        if(TextUtils.isEmpty(indexUrl)) {
            return;
        }
        webControl = new WebControl(new MemorySafetyWebHost(this), indexUrl);

        wvWebView.setWebViewClient(new WebViewCustomClient(webControl) {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                wvWebView.clearHistory();
            }
        });
        wvWebView.setWebChromeClient(new WebChromeCustomClient(webControl) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(!isRefreshed) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                } else if (newProgress == 100) {
                    isRefreshed = false;
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        this.wvWebView.setDownloadListener(DownloadHelper.createListener(getActivity()));

        reloadWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webControl != null) {
            webControl.resume();
        }
        MobclickAgent.onPageStart(WebFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WebFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        WebViewUtil.safeDestroySetting(wvWebView);
        Global.eventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean doBackAction() {
        boolean doBackAction;
        if(wvWebView != null && wvWebView.canGoBack()){
            String nowUrl = wvWebView.getUrl();
            if(TextUtils.equals(nowUrl, indexUrl)) {
                doBackAction = super.doBackAction();
            } else {
                wvWebView.goBack();
                doBackAction = true;
            }
        } else {
            doBackAction = super.doBackAction();
        }
        return doBackAction;
    }

    @Override
    public BaseAppCompatActivity getContext() {
        return (BaseAppCompatActivity) getActivity();
    }

    @Override
    public void showLoading(String title, String describe) {
        dataLoadUIHelper.showLoading(describe);
    }

    @Override
    public void showLoading(int progress) {
        dataLoadUIHelper.showLoading(progress, false);
    }

    @Override
    public void showLoading(int progress, boolean force) {
        dataLoadUIHelper.showLoading(progress, force);
    }

    @Override
    public void disableLoading() {
        dataLoadUIHelper.showContent(isReceivedError);
    }

    @Override
    public void showError(String error, String errorDetail, Drawable icon) {
        dataLoadUIHelper.showReminder(error, errorDetail, icon, ignore -> webControl.reload());
    }

    @Override
    public void setReceivedError(boolean isReceivedError) {
        this.isReceivedError = isReceivedError;
    }

    @Override
    public void close() {
        getContext().consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.CLOSE));
    }

    @Override
    public void back() {
        getContext().consumeAction(UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.ActionHost.BACK));
    }

    @Override
    public void onWebLoadStart(String url) {
        //noop
    }

    @Override
    public void onWebLoadFinish(String url) {
        lastFinishUrl = Safety.parseUri(url);
    }

    @Override
    public void loadUrl(String url) {
        if(this.wvWebView != null) {
            final Uri uri = Safety.parseUri(url);
            if(uri != null) {
                webviewHeader.remove("m-token");
                webviewHeader.remove("token");
                webviewHeader.remove("uid");
                webviewHeader.remove("firstLaunch");
                if(Global.user().isLogged() && OWN_HOSTS.contains(uri.getHost())) {
                    webviewHeader.put("m-token", Safety.notNull(Global.user().info().token));
                    webviewHeader.put("token", Safety.notNull(Global.user().info().token));
                    webviewHeader.put("uid", Safety.notNull(Global.user().info().uid));
                }
                webviewHeader.put("version", Safety.notNull(AppDataUtils.getAppVersion()));
                webviewHeader.put("firstLaunch", isFirstWebLoad ? "1" : "0");
                webviewHeader.put("Referer", Global.getAppPreferences().getString("referer", ""));
                this.wvWebView.loadUrl(url, webviewHeader);
                isFirstWebLoad = false;
            } else {
                this.wvWebView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean consumeAction(Uri actionUri) {
        boolean consumed = false;
        if(actionUri != null) {
            if(TextUtils.equals(actionUri.getScheme(), UrlActionConfig.Schema.HTTP) ||
                    TextUtils.equals(actionUri.getScheme(), UrlActionConfig.Schema.HTTPS)) {
                boolean thisNeedPop = getActivity() instanceof MainActivity;
                boolean thisNeedLogin = TextUtils.equals(actionUri.getQueryParameter(UrlActionConfig.ParamsQuery.NEED_LOGIN), "1");
                if(thisNeedLogin && !Global.user().isLogged()) {
                    postResumeRunnable(() -> {
                        if(thisNeedLogin && !Global.user().isLogged()) {
                            Global.toast().showToast("请先登录!");
                        } else {
                            if(thisNeedPop) {
                                Global.getUrlActionManager().consumeAction(getActivity(), actionUri);
                            } else {
                                loadUrl(actionUri.toString());
                            }
                        }
                    });
                    Global.getUrlActionManager().consumeAction(getActivity(),
                            UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
                    consumed = true;
                } else {
                    if(thisNeedPop) {
                        if(TextUtils.equals(actionUri.toString(), "https://app.sample.example/credit")) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("CURRENT_TAB", 0);
                            startActivity(intent);
                            consumed = true;
                        } else {
                            consumed = Global.getUrlActionManager().consumeAction(getActivity(), actionUri);
                        }
                    }
                }
            } else {
                consumed = super.consumeAction(actionUri);
            }
        }
        return consumed;
    }

    @Override
    public boolean consumeAction(String action) {
        final Uri actionUri = Safety.parseUri(action);
        return consumeAction(actionUri);
    }

    @Override
    public void executeJavascript(String js) {
        if(this.wvWebView != null) {
            if(isFirstWebLoad) {
                WebViewUtil.loadJavascriptWebPage(this.wvWebView, js);
            } else {
                WebViewUtil.executeJavascript(this.wvWebView, js);
            }
        }
    }

    @Override
    public void getContacts(CallBack<Object> callBack) {
        contactsCallBack = callBack;
        PermissionsUtils.askForPermission(this, REQUEST_CODE_CONTACTS, new String[]{Manifest.permission.READ_CONTACTS},
                R.string.ask_contacts_title, R.string.ask_contacts_content);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_CONTACTS && contactsCallBack != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            StatisticsUtils.onContactsGrantedEvent(granted);
            contactsCallBack.run(granted ? new ActionDefaultResult(readContacts()) : new ActionDefaultResult(403, "没有通讯录权限"));
            contactsCallBack = null;
        }
    }

    private List<Map<String, String>> readContacts() {
        List<Map<String, String>> contacts = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        while(cursor != null && cursor.moveToNext()) {
            Map<String, String> contact = new HashMap<>();
            contact.put("name", cursor.getString(0));
            contact.put("phone", cursor.getString(1));
            contacts.add(contact);
        }
        Safety.silentCloseCursor(cursor);
        return contacts;
    }

    @Override
    public void requestPay(CallBack<Object> callBack, Long orderId) {
        Global.remoteApi().getOrderStr(orderId)
                .compose(RemoteClient.optimize())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SimpleObserver<OrderStringResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showDialogLoading("操作中...", "正在调起支付...");
                    }

                    @Override
                    public void onNext(OrderStringResult orderStringResult) {
                        super.onNext(orderStringResult);
                        dismissDialogLoading();
                        final String orderString = orderStringResult.getData();
                        callAlipay(callBack, orderId, orderString);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialogLoading();
                        Global.toast().showToast(Safety.notNull(e.getMessage()));
                    }
                });
    }

    @Override
    public void navigateToTab(int index, String url) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("CURRENT_TAB", index);
        intent.putExtra("CURRENT_RELOAD_URL", url);
        startActivity(intent);
    }

    @Override
    public void onLoginActivityStart(CallBack<Object> callBack) {
        this.loginCallBack = callBack;
    }

    @Override
    public void onOrderCreated() {
        reloadWebByArg();
    }

    @Override
    public void onSendEmail(String email) {
        Map<String, String> queryData = new HashMap<>();
        queryData.put("EMAIL", email);
        Global.getUrlActionManager().consumeAction(getActivity(),
                UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.SYSTEM_EMAIL, queryData));
    }

    @Override
    public void onCallPhone(String phone) {
        Map<String, String> queryData = new HashMap<>();
        queryData.put("PHONE", phone);
        Global.getUrlActionManager().consumeAction(getActivity(),
                UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.SYSTEM_PHONE, queryData));
    }

    private void callAlipay(final CallBack<Object> callBack, final Long orderId, final String orderString) {
        Observable.create((ObservableEmitter<Map<String, String>> e) -> {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(orderString, true);
            Log.i("msp", result.toString());
            e.onNext(result);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(payResult -> {
                    final ActionOrderInfo orderInfo = new ActionOrderInfo();
                    orderInfo.resultStatus = payResult.get("resultStatus");
                    if (TextUtils.equals(orderInfo.resultStatus, "9000")) {
                        finishPay(orderId);
                        callBack.run(new ActionDefaultResult(orderInfo));
                        Observable.timer(3, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                .subscribe(aLong -> Global.eventBus().post(new PaySuccessEvent()));
                    } else {
                        callBack.run(new ActionDefaultResult(orderInfo));
                    }
                }, RxJavaHelper.swallowError());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserChange(UserStateEvent event) {
        if(event != null) {
            reloadWebByArg();
            if(loginCallBack != null) {
                final ActionUserInfo userInfo = new ActionUserInfo();
                userInfo.isLogged = Global.user().isLogged();
                userInfo.uid = Global.user().info().uid;
                userInfo.mobile = Global.user().info().mobile;
                userInfo.token = Global.user().info().token;
                loginCallBack.run(new ActionDefaultResult(userInfo));
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onPaySuccess(PaySuccessEvent event) {
        if(event != null) {
            reloadWebByArg();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onOrderCreated(OrderCreatedEvent event) {
        if(event != null) {
            reloadWebByArg();
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void reloadPage(ReloadPageEvent event) {
        if(event != null) {
            reloadWebByArg();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefreshed = true;
        reloadWebByArg();
        refreshLayout.finishRefresh();
    }

    private void finishPay(Long orderId) {
        Global.remoteApi().finishPay(orderId)
                .compose(RemoteClient.optimize())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new SimpleObserver<SimpleResult>() {

                });
    }
}
