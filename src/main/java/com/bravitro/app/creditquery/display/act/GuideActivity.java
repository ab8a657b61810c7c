/*
 * Shows a swipeable set of guide pages and leaves for the main page when the user taps through.
 * The appSwitch preference, which LaunchActivity stores from the splash response, picks the
 * source. A value of 0, which is also the default when the key is unset, builds pages from three
 * bundled drawables; any other value fetches a storyboard of image URLs. Both paths inflate one
 * page per image into a list handed once to the shared ViewPagerAdapter, and every home or skip
 * button ends in jumpToHome.
 */
package com.bravitro.app.creditquery.display.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.display.ui.MyImageView;
import com.bravitro.app.creditquery.display.ui.ViewPagerAdapter;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.http.result.StoryboardResult;
import com.bravitro.app.creditquery.utils.Check;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.SimpleObserver;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseAppCompatActivity
{
    @BindView(R.id.vpGuide) ViewPager vpGuide;
    /**
     * Created in initView before initViewData runs, since both branches of initViewData call
     * setViews on it.
     */
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Array order is page order, and only the last entry's page shows the go-home button.
     */
    private static final int[] images = {R.drawable.bg_guide_first, R.drawable.bg_guide_second,
            R.drawable.bg_guide_three};

    @Override
    public void onCreate(Bundle savedBundleInstance)
    {
        super.onCreate(savedBundleInstance);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        initView();
        initViewData(this);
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
        mPagerAdapter = new ViewPagerAdapter();
        // The adapter starts with no views; pages appear when setViews is called, at once for
        // local images or after the storyboard response.
        vpGuide.setAdapter(mPagerAdapter);
    }

    private void jumpToHome()
    {
        Global.getUrlActionManager().consumeAction(this,
                UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.MAIN));
        // finish takes the guide off the back stack, so pressing back on the main page does not
        // return here.
        finish();
    }

    private void initViewData(Activity activity)
    {
        int appSwitch = Global.getAppPreferences().getInt("appSwitch", 0);
        List<View> viewList = new ArrayList<>();
        if (appSwitch == 0)
        {
            int position = 0;
            // position tracks the index so the button shows only on the last page: with three
            // images, pages 0 and 1 hide it and page 2 shows it.
            for (int image : images)
            {
                // Inflated with a null parent because the views are handed to the adapter
                // directly.
                View pageView = LayoutInflater.from(this).inflate(R.layout.view_guide_page_item, null);
                ((MyImageView) pageView.findViewById(R.id.ivGuide)).setImageResource(image);
                Button button = pageView.findViewById(R.id.btnToHome);
                button.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
                RxView.clicks(button).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> jumpToHome(),
                        RxJavaHelper.swallowError());
                viewList.add(pageView);
                position++;
            }
            mPagerAdapter.setViews(viewList);
        } else
        {
            // Pages are added when the storyboard arrives. A failed request or an empty image list
            // goes straight to the main page. The request stops at DESTROY.
            Global.remoteApi().getStoryboard().compose(RemoteClient.optimize()).compose(
                    bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleObserver<StoryboardResult>()
            {
                @Override
                public void onNext(StoryboardResult result)
                {
                    super.onNext(result);
                    if (Check.isEmpty(result.getData().storyImgList)) {
                        jumpToHome();
                        return;
                    }
                    int position = 0;
                    for (String image : result.getData().storyImgList)
                    {
                        // Inside the anonymous observer, this refers to the observer, which is why
                        // the activity parameter is used for the inflater and the click triggers.
                        View pageView = LayoutInflater.from(activity).inflate(R.layout.view_guide_page_item_new, null);
                        MyImageView newGuidePic = pageView.findViewById(R.id.ivGuide);
                        // Every remote page has a skip button wired to jumpToHome, so the user can
                        // leave from any page; on local pages only the last page's button leads
                        // home.
                        Button btnSkipGuide = pageView.findViewById(R.id.btnSkipGuide);

                        newGuidePic.setImageURL(image);
                        Button btnToHome = pageView.findViewById(R.id.btnToHome);
                        // Same last-page rule as the local branch, counted against the size of the
                        // downloaded list.
                        btnToHome.setVisibility(position == result.getData().storyImgList.size() - 1 ? View.VISIBLE :
                                View.GONE);
                        RxView.clicks(btnToHome).compose(RxJavaHelper.applyViewTrigger(activity)).subscribe(o ->
                                        jumpToHome(),
                                RxJavaHelper.swallowError());
                        RxView.clicks(btnSkipGuide).compose(RxJavaHelper.applyViewTrigger(activity)).subscribe(o ->
                                        jumpToHome(),
                                RxJavaHelper.swallowError());
                        viewList.add(pageView);
                        position++;
                    }
                    // viewList is captured from initViewData and filled only here, so setViews
                    // runs once with all remote pages.
                    mPagerAdapter.setViews(viewList);
                }

                @Override
                public void onError(Throwable e)
                {
                    super.onError(e);
                    jumpToHome();
                }
            });
        }
    }
}
