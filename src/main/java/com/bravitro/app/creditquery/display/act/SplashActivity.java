/*
 * Splash screen that shows a stored image, fades the layout in over four seconds, and then opens
 * MainActivity. The animation's start begins the countdown on the skip button. Its end builds the
 * MainActivity intent, stops the countdown, and starts the next screen. A tap on the image or on
 * the skip button clears the animation and sets needPushAd. The end handler reads that flag to
 * decide whether to pass the stored jump URL.
 */
package com.bravitro.app.creditquery.display.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.ui.MyImageView;
import com.bravitro.app.creditquery.display.ui.TimeCount;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.jakewharton.rxbinding2.view.RxView;

public class SplashActivity extends BaseAppCompatActivity implements TimeCount.TimeFinishListener {

    @BindView(R.id.splashImg)
    MyImageView splashImg;
    @BindView(R.id.btnCountDown)
    Button btnCountDown;

    /**
     * Countdown shown on the skip button; this activity is its finish listener.
     */
    private TimeCount mTimeCount;
    /**
     * Set by the clicks and read in onAnimationEnd. True adds the JUMP_TO_URL extra.
     */
    boolean needPushAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        RelativeLayout layoutSplash = findViewById(R.id.activity_splash);
        // An image URL saved in preferences. If none is stored, an empty string is passed to the
        // image view.
        String flashImg = Global.getAppPreferences().getString("appFlashImg", "");
        splashImg.setImageURL(flashImg);
        mTimeCount = new TimeCount(btnCountDown, this, "即将跳过", "跳过%1$dS", 4, 1);

        // Fades from 30% to full opacity over 4000 ms.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
        alphaAnimation.setDuration(4000);
        layoutSplash.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTimeCount.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                // The extra is only added when the image was tapped. Its value is the stored
                // appFlashUrl, or empty if none is saved.
                if (needPushAd) {
                    intent.putExtra("JUMP_TO_URL", Global.getAppPreferences().getString("appFlashUrl", ""));
                }
                // Stops the countdown and fires its finish path before the next screen starts.
                mTimeCount.cancel();
                mTimeCount.onFinish();
                startActivity(intent);
            }
        });

        RxView.clicks(splashImg).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> {
            layoutSplash.clearAnimation();
            needPushAd = true;
        }, RxJavaHelper.swallowError());

        RxView.clicks(btnCountDown).compose(RxJavaHelper.applyViewTrigger(this)).subscribe(o -> {
            layoutSplash.clearAnimation();
            needPushAd = false;
        }, RxJavaHelper.swallowError());
    }

    /**
     * Stops the countdown before teardown, so it does not keep running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount.onFinish();
        }
        super.onDestroy();
    }

    /**
     * Finish callback from TimeCount; it closes the splash activity.
     */
    @Override
    public void onFinish() {
        finish();
    }
}
