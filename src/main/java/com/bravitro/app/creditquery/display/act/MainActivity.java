/*
 * Hosts the app's bottom-tab main screen, where most tabs are web pages and one is a personal
 * page. The tab list has two sources, chosen by the stored "appSwitch" preference: a built-in list
 * when it is 0, or a JSON list saved in preferences otherwise. onCreate reads intent extras before
 * building tabs, so the requested tab is known when the tab host first selects one. It then shows
 * an optional splash ad, listens on the event bus for login changes, checks the server for a newer
 * version and asks for runtime permissions. The `tabs` field is indexed the same way as the tab
 * widget's children, and the tab-change, back and URL-update methods all depend on that.
 */
package com.bravitro.app.creditquery.display.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.fragment.MyFragment;
import com.bravitro.app.creditquery.display.fragment.WebFragment;
import com.bravitro.app.creditquery.display.ui.AdDialog;
import com.bravitro.app.creditquery.display.ui.MyImageView;
import com.bravitro.app.creditquery.display.ui.NotReloadFragmentTabHost;
import com.bravitro.app.creditquery.display.ui.TimeCount;
import com.bravitro.app.creditquery.event.ReloadPageEvent;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.VersionResult;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.ApplicationUtil;
import com.bravitro.app.creditquery.utils.DownloadHelper;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.bravitro.app.creditquery.utils.StatisticsUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.bravitro.app.creditquery.vo.TabBean;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseAppCompatActivity implements TabHost.OnTabChangeListener, NotReloadFragmentTabHost.OnTabChangeStartListener,TimeCount.TimeFinishListener {

    /**
     * Intent extra keys read by initData and onNewIntent: the tab to select, a URL to give the
     * next tab shown, a flag that suppresses the page reload, and a URL to open at once in
     * WebActivity.
     */
    public static final String CURRENT_TAB = "CURRENT_TAB";
    public static final String CURRENT_RELOAD_URL = "CURRENT_RELOAD_URL";
    public static final String NOT_RELOAD_PAGE = "NOT_RELOAD_PAGE";
    public static final String JUMP_TO_URL = "JUMP_TO_URL";
    private static final int PERMISSION_REQUSET_CODE = 123;
    /**
     * Checked one by one in checkPermission, and only those not yet granted are requested.
     */
    private static String[] PERMISSION_LIST = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS
    };

    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    @BindView(android.R.id.tabhost)
    NotReloadFragmentTabHost mTabHost;
    @BindView(R.id.mainActivity)
    LinearLayout mainActivity;
    private LayoutInflater mInflater;
    /**
     * Time of the last back press that showed the exit hint, used for the two-second double-press
     * exit.
     */
    private long lastPressBackTime;
    private int currentTab;
    /**
     * currentReloadUrl is used once, by the next onTabChangeStart, and then cleared.
     */
    private String currentReloadUrl,jumpToUrl;
    private AdDialog adDialog;
    /**
     * Filled by getOriginTabDatas or getNewTabDatas, and in the same order as the tab widget
     * children.
     */
    private List<TabBean> tabs;
    private TimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        MobclickAgent.openActivityDurationTrack(false);
        // initData must run before initView, because initTabs ends by selecting currentTab, which
        // initData sets from the intent.
        initData();
        initView();
        // The ad dialog is shown after the tabs are built, so it covers a screen that is already
        // set up.
        initAd();
        // Registers onUserChange. onDestroy unregisters it.
        Global.eventBus().register(this);
        checkVersion();
        checkPermission();

    }


    /**
     * 检查权限
     */
    private void checkPermission() {
        // Runtime permission requests exist only from Android M onward. Before that, permissions
        // are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needCheckPermission = new ArrayList<>();
            for (String permission : PERMISSION_LIST) {
                if ( ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needCheckPermission.add(permission);
                }
            }
            // Nothing is requested when every permission is already granted.
            if (needCheckPermission.size() > 0) {
                ActivityCompat.requestPermissions(this, needCheckPermission.toArray(new String[needCheckPermission.size()]), PERMISSION_REQUSET_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUSET_CODE: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //允许
                    } else {
                        //拒绝
                    }
                }
                break;
            }
        }
    }

    /**
     * needPushAd is set by the ad's click handlers and read when the ad animation ends. It decides
     * whether the ad's link page opens after the dialog closes.
     */
    boolean needPushAd ;
    boolean needUpdate ;
    /**
     * Shows the splash ad only when "appSwitch" is nonzero. The ad image comes from "appFlashImg"
     * and the link from "appFlashUrl".
     */
    public void initAd(){
        int appSwitch= Global.getAppPreferences().getInt("appSwitch", 0);
        if(0 != appSwitch){
            View adView = LayoutInflater.from(this).inflate(R.layout.layout_ad, null);
            MyImageView imgAd = adView.findViewById(R.id.imgAd);
            Button btnCountDown =adView.findViewById(R.id.btnCountDown);
            adDialog = new AdDialog(this);
            adDialog.show();
            adDialog.setContentView(adView);
            String adImgUrl= Global.getAppPreferences().getString("appFlashImg", "");
            imgAd.setImageURL(adImgUrl);
            mTimeCount =new TimeCount(btnCountDown,"即将跳过", "跳过%1$dS", 4, 1);
            // Alpha goes from 1 to 1, so the view does not change. The animation acts only as a
            // four-second timer whose start and end drive the countdown and the dialog close.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,1);
            alphaAnimation.setDuration(4*1000);
            adView.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTimeCount.start();
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Stops the countdown and closes the dialog whether the four seconds ran out
                    // or a click cleared the animation early.
                    mTimeCount.cancel();
                    adDialog.cancel();
                    String adUrl= Global.getAppPreferences().getString("appFlashUrl", "");
                    // The link page opens only if the image was tapped and a link is stored.
                    // Timing out or tapping skip leaves needPushAd false.
                    if(needPushAd && !TextUtils.isEmpty(adUrl)){
                        Intent newIntent = new Intent(MainActivity.this,WebActivity.class);
                        newIntent.putExtra("EXTRA_KEY_URL",adUrl);
                        startActivity(newIntent);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {                }
            });
            // Tapping the image marks the ad for opening and clears the animation so its end
            // callback runs early.
            RxView.clicks(imgAd).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> {
                needPushAd=true;
                adView.clearAnimation();
            },RxJavaHelper.swallowError());
            // Skip sets needPushAd to false and ends the animation, so the dialog closes without
            // opening the link.
            RxView.clicks(btnCountDown).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> {
                needPushAd=false;
                adView.clearAnimation();
            },RxJavaHelper.swallowError());
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from the bus so no event reaches the destroyed activity. The timer and
        // dialog are then released if initAd created them.
        Global.eventBus().unregister(this);
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
        if (adDialog != null) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        this.finish();
    }
    @Override
    protected ActionBarConfigBean generateDefaultActionBarConfig() {
        ActionBarConfigBean configBean = super.generateDefaultActionBarConfig();
        // The white status bar and title settings are used only when the superclass gives no
        // config.
        if (configBean == null) {
            configBean = new ActionBarConfigBean().isTabIndex(true).title(getString(R.string.tab_index_title)).status("FFFFFF", 1).color("FFFFFF", "333333");
        }
        return configBean;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras, which may open WebActivity at once for JUMP_TO_URL, then selects
        // the requested tab.
        initData(intent);

        // A null intent, or one without NOT_RELOAD_PAGE set to true, makes every subscriber reload
        // its page.
        boolean isNeedReloadPage = intent==null?true:!intent.getBooleanExtra(NOT_RELOAD_PAGE, false);

        mTabHost.setCurrentTab(currentTab);
        if(isNeedReloadPage){
            Global.eventBus().post(new ReloadPageEvent());
        }
    }

    private void initView() {
        initTabs();
    }

    private void initData() {
        initData(getIntent());
    }

    /**
     * A null intent leaves currentTab and the URLs as they were. A missing CURRENT_TAB extra
     * resets currentTab to 0.
     */
    private void initData(Intent intent) {
        if (intent != null) {

            currentTab = intent.getIntExtra(CURRENT_TAB, 0);
            currentReloadUrl = intent.getStringExtra(CURRENT_RELOAD_URL);
            jumpToUrl = intent.getStringExtra(JUMP_TO_URL);
            if(!TextUtils.isEmpty(jumpToUrl)){
                Intent newIntent = new Intent(MainActivity.this,WebActivity.class);
                newIntent.putExtra("EXTRA_KEY_URL",jumpToUrl);
                startActivity(newIntent);
                // Cleared after launching, so the same URL is not opened twice.
                jumpToUrl= null;
            }
        }
    }
    /**
     * Built-in layout of four tabs: index, service, report and the personal page. The report tab
     * must stay at index 2, because onTabChangeStart and updateReportFragmentUrl address it by
     * that index.
     */
    private List<TabBean> getOriginTabDatas(){
        tabs = new ArrayList<>();

        Bundle indexBundle = new Bundle();
        indexBundle.putString("EXTRA_KEY_URL", "https://app.example/credit");
        TabBean<WebFragment> indexTab = new TabBean<>(getString(R.string.tab_index_title), R.drawable.bg_tab_index, getString(R.string.tab_index), WebFragment.class, indexBundle);

        Bundle serviceBundle = new Bundle();
        TabBean<WebFragment> serviceTab = new TabBean<>(getString(R.string.tab_service_title), R.drawable.bg_tab_service, getString(R.string.tab_service), WebFragment.class, serviceBundle);
        serviceBundle.putString("EXTRA_KEY_URL", "https://app.example/credit/service");

        Bundle reportBundle = new Bundle();
        TabBean<WebFragment> reportTab = new TabBean<>(getString(R.string.tab_report_title), R.drawable.bg_tab_report, getString(R.string.tab_report), WebFragment.class, reportBundle);
        // The report URL holds the current user token, so it is rebuilt on login changes by
        // updateReportFragmentUrl.
        reportBundle.putString("EXTRA_KEY_URL", getReportUrl());

        tabs.add(indexTab);
        tabs.add(serviceTab);
        tabs.add(reportTab);
        // The personal tab gets no bundle. MyFragment is created without URL arguments.
        tabs.add(new TabBean(getString(R.string.tab_my_title), R.drawable.bg_tab_my, getString(R.string.tab_my), MyFragment.class, null));
        return tabs;
    }
    private List<TabBean> getNewTabDatas(){
        // Reads the stored navigation JSON as an array. Each element is parsed into a map whose
        // keys give the tab title, name, URL and normal and selected logo URLs.
        String barJsonStr= Global.getAppPreferences().getString("appNavigationBarJson","{}");
        JSONArray jsonArray = JSONObject.parseArray(barJsonStr);
        tabs = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String  bar = jsonArray.get(i).toString();
            Map maps = (Map) JSON.parse(bar);
            // The last element always becomes the personal MyFragment tab, and only its two logo
            // URLs are used. Every earlier element becomes a WebFragment tab. With three elements,
            // for example, elements 0 and 1 become web tabs and element 2 becomes the personal
            // tab.
            if(i==jsonArray.size()-1){
                tabs.add(new TabBean(getString(R.string.tab_my_title), maps.get("logoNormal").toString(), maps.get("logoSelected").toString(), getString(R.string.tab_my), MyFragment.class, null));
            }else{
                Bundle newBundle = new Bundle();
                // A key missing from an element makes toString throw on null, so each web-tab
                // element needs url, title, logoNormal, logoSelected and name.
                newBundle.putString("EXTRA_KEY_URL", maps.get("url").toString());
                TabBean<WebFragment> newTab = new TabBean<>(maps.get("title").toString(), maps.get("logoNormal").toString(), maps.get("logoSelected").toString(), maps.get("name").toString(), WebFragment.class, newBundle);
                tabs.add(newTab);
            }
        }
        return tabs;
    }
    private void initTabs() {
        mInflater = LayoutInflater.from(getApplicationContext());
        // setup must come before addTab. The fragments of added tabs are placed in flContainer.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.flContainer);
       List<TabBean> tabs;
        int appSwitch= Global.getAppPreferences().getInt("appSwitch", 0);
        if (0 == appSwitch) {
            tabs=getOriginTabDatas();
        }else{
            tabs=getNewTabDatas();
        }
        for (TabBean tab : tabs) {
            // The tab text is the tag of each tab and its fragment, and onBackAction and the
            // update methods look up fragments by that text.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getText());
            tabSpec.setIndicator(buildIndicator(tab));
            mTabHost.addTab(tabSpec, tab.getFragment(), tab.getBundle());
        }
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTabHost.setOnTabChangedListener(this);
        // Called by hand once so that indicator colours and the action bar are set before any user
        // switch. The start listener is attached only afterwards, so this first paint skips the
        // reload and login checks.
        onTabChanged(tabs.get(0).getText());
        mTabHost.setOnTabChangeStartListener(this);

        mTabHost.setCurrentTab(currentTab);
    }

    private View buildIndicator(TabBean tab) {
        View view = mInflater.inflate(R.layout.view_tab_item, null);
        MyImageView img = view.findViewById(R.id.ivIcon);
        TextView text = view.findViewById(R.id.tvTitle);
        // Built-in tabs use a drawable resource. Tabs from JSON have icon 0, and onTabChanged
        // loads their images from URLs instead.
        if (tab.getIcon() != 0) {
            img.setBackgroundResource(tab.getIcon());
        }
        text.setText(tab.getText());
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {

        // Repaints every indicator on each change. With four tabs and current tab 1, only child 1
        // is marked selected and gets the selected colour or selected logo URL.
        int size = mTabHost.getTabWidget().getTabCount();
        for (int i = 0; i < size; i++) {
            View v = mTabHost.getTabWidget().getChildAt(i);
            boolean isSelected = i == mTabHost.getCurrentTab() ? true : false;
            TabBean tab = tabs.get(i);
            TextView title = v.findViewById(R.id.tvTitle);
            // Icon 0 marks a tab built from JSON, so its image is swapped between the selected and
            // normal URLs. Built-in tabs change state through the view's selected flag.
            if (tab.getIcon() == 0) {
                MyImageView icon = v.findViewById(R.id.ivIcon);
                icon.setImageURL(isSelected ? tab.getIcon_s_url() : tab.getIcon_n_url());
                title.setTextColor(ContextCompat.getColor(this, isSelected ? R.color.baseColorBlack1 : R.color.baseColorBlack3));
            } else {
                title.setTextColor(ContextCompat.getColor(this, isSelected ? R.color.baseColorBlue3 : R.color.baseColorBlack3));
            }
            v.setSelected(isSelected);
        }

        // The action bar style follows the tab id: the two literal ids get the home style and the
        // transparent style, and any other tab shows its own title.
        if(TextUtils.equals(tabId,"首页")){
            getActionbar().updateHomeTab();
        }else if(TextUtils.equals(tabId,"我的")){
            getActionbar().transparent();
        }else{
            getActionbar().updateTabTitle(tabs.get(mTabHost.getCurrentTab()).getTitle());
        }
    }

    @Override
    protected void onBackAction() {
        int position = mTabHost.getCurrentTab();

        boolean isBack = true;

        // The current fragment handles back first. doBackAction returning true means it used the
        // press, for example for page history, and the app does not exit.
        if (tabs.get(position).getFragment() == WebFragment.class) {
            WebFragment webFragment = (WebFragment) findFragmentByTag(tabs.get(position).getText());
            isBack = webFragment.doBackAction() ? false : true;

        }else if (tabs.get(position).getFragment() == MyFragment.class) {
            MyFragment myFragment = (MyFragment) findFragmentByTag(tabs.get(position).getText());
            isBack = myFragment.doBackAction() ? false : true;
        }
        if (isBack) {
            // Exit needs two presses within two seconds. A press at 0 ms shows the hint, a press
            // at 1500 ms exits, and one at 2500 ms would only show the hint again.
            if (System.currentTimeMillis() - lastPressBackTime > 2 * 1000) {
                lastPressBackTime = System.currentTimeMillis();
                Global.toast().showToast("再按一次退出应用");
            } else {
                super.onBackAction();
                ApplicationUtil.exitApp();
            }
        }
    }

    @Override
    public boolean onTabChangeStart(int index) {
        // Hands the pending reload URL to the tab being switched to, then clears it so only one
        // switch uses it.
        if (currentReloadUrl != null) {
            updateFragmentUrl(index, currentReloadUrl);
            currentReloadUrl = null;
        }
        int appSwitch= Global.getAppPreferences().getInt("appSwitch", 0);
        // In the built-in layout, switching to the report tab at index 2 without a login sends the
        // user to the login page. Only in this case does the method return true.
        if (0 == appSwitch  && index == 2 && !Global.user().isLogged()) {
            Global.getUrlActionManager().consumeAction(this, UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
            return true;
        }
        return false;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserChange(UserStateEvent event) {
        // Rebuilds the report URL with the new token. Only the built-in layout has a report tab at
        // index 2.
        if(event != null){
            int appSwitch= Global.getAppPreferences().getInt("appSwitch", 0);
            if (0 == appSwitch ) {
                updateReportFragmentUrl();
            }
        }
    }


    private void updateReportFragmentUrl() {
        if (tabs != null && tabs.size() > 0) {
            TabBean reportTab = tabs.get(2);
            // Writes the URL into the tab's stored bundle, the one addTab received, so a report
            // fragment created later starts with it.
            Bundle bundle = reportTab.getBundle() != null ? reportTab.getBundle() : new Bundle();
            bundle.putString("EXTRA_KEY_URL", getReportUrl());

            Fragment reportFragment = getSupportFragmentManager().findFragmentByTag(reportTab.getText());

            // 如果碎片对象没有消失了
            if (reportFragment != null && reportFragment.isAdded() && !reportFragment.isStateSaved()) {
                if (reportFragment.getArguments() != null) {
                    reportFragment.getArguments().putString("EXTRA_KEY_URL", getReportUrl());
                }
            }
        }
    }

    /**
     * Same steps as updateReportFragmentUrl, but for any tab index and a given URL. The index must
     * be within tabs.
     */
    private void updateFragmentUrl(int index, String url) {
        if (tabs != null && tabs.size() > 0) {
            TabBean tab = tabs.get(index);
            Bundle bundle = tab.getBundle() != null ? tab.getBundle() : new Bundle();
            bundle.putString("EXTRA_KEY_URL", url);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getText());

            // 如果碎片对象没有消失了
            if (fragment != null && fragment.isAdded() && !fragment.isStateSaved()) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putString("EXTRA_KEY_URL", url);
                }
            }
        }
    }

    private String getReportUrl() {
        // The user token is passed through Safety.notNull before being appended as the t query
        // parameter.
        return "https://app.example/credit/orders/show?t=" + Safety.notNull(Global.user().info().token);
    }


    private void checkVersion() {
        // bindUntilEvent(DESTROY) ends the request when the activity is destroyed, so the
        // callbacks do not run on a finished screen.
        Global.remoteApi()
                .checkVersion()
                .compose(RemoteClient.optimize())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<VersionResult>() {
                    @Override
                    public void onNext(VersionResult result) {
                        super.onNext(result);
                        // The update dialog appears only if the server version is strictly newer
                        // (compareVersion returns 1) and a download URL is present.
                        if (result.getData() != null &&
                                compareVersion(result.getData().version, AppDataUtils.getAppVersion()) == 1 &&
                                !TextUtils.isEmpty(result.getData().updateUrl)) {

                            MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this)
                                    .title("有新版本v" + result.getData().version + "了")
                                    .content(result.getData().text)
                                    .positiveText(R.string.update)
                                    .negativeText(result.getData().forceUpdate == 1 ? R.string.exit : android.R.string.no)
                                    .onPositive(((dialog, which) -> {
                                        DownloadHelper.startDownload(result.getData().updateUrl,MainActivity.this);
                                    }))
                                    .onNegative((dialog, which) -> {
                                        if (result.getData().forceUpdate == 1) {
                                            ApplicationUtil.exitApp();

                                        } else {
                                            dialog.dismiss();
                                        }
                                    });
                            MaterialDialog dialog = builder.build();
                            // The dialog cannot be dismissed by outside taps or back, so the user
                            // must pick one of its buttons.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause to report sessions to the analytics agent. Automatic activity
        // tracking is turned off in onCreate.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsUtils.onBackEvent("首页");
        if (needUpdate) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share API so that share or login flows started from this screen
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Returns 1 if v1 is newer, -1 if older and 0 if equal. Versions are split on dots or
     * underscores and compared as numbers part by part. For "1.10" and "1.9", 10 minus 9 is
     * positive, so the result is 1.
     */
    public static  int compareVersion(String v1,String v2){
        long numV1Temp = 0;
        int pos = 0;
        if(v1.equals(v2)) return 0;
        String[] v1Array  = v1.split("[._]");
        String[] v2Array = v2.split("[._]");
        int minLen=Math.min(v1Array.length,v2Array.length);
        // Moves past equal leading parts and stops at the first difference, keeping that
        // difference in numV1Temp. A part that is not a number throws NumberFormatException.
        while (pos < minLen && (numV1Temp = Long.parseLong(v1Array[pos])-Long.parseLong(v2Array[pos])) ==0){
            pos++;
        }
        // All shared parts are equal, so the longer version is newer only if a remaining part is
        // above zero. "1.2.3" against "1.2" gives 1, and "1.2.0" against "1.2" gives 0.
        if(numV1Temp ==0){
            for (int i = pos; i < v1Array.length; i++) {
                if(Long.parseLong(v1Array[i])>0){
                    return 1;
                }
            }
            for (int i = pos; i < v2Array.length; i++) {
                if(Long.parseLong(v2Array[i])>0){
                    return -1;
                }
            }
            return 0;
        }else {
            return numV1Temp>0?1:-1;
        }
    }
}
