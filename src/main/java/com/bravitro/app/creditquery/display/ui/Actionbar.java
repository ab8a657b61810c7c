/*
 * Drives a screen's top bar inside the given root view: the constructor looks up the bar, home
 * bar, two title labels and two button slots on each side once, and the other methods switch their
 * visibility and text together with the status bar color. update applies an ActionBarConfigBean in
 * a fixed order: it parses the colors, paints the background, picks light or dark status bar mode,
 * and sets the status bar color. It pushes the root below the status bar when the layout draws
 * behind it, then shows either the tab title alone or the centered title plus buttons.
 * updateButtons maps each button list onto two fixed slots, and updateButton fills one slot and
 * routes its clicks to activity.consumeAction. The update and getTitle paths check for missing
 * views, while transparent, updateHomeTab and the start of updateTitle and updateTabTitle use the
 * bar views directly, so they expect a root that contains those ids.
 */
package com.bravitro.app.creditquery.display.ui;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;
import com.bravitro.app.creditquery.utils.ApplicationUtil;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.StatusBarUtil;
import com.bravitro.app.creditquery.utils.ViewUtils;
import com.bravitro.app.creditquery.vo.ActionBarConfigBean;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;

public class Actionbar {

    private BaseAppCompatActivity activity;
    private ViewGroup root;
    private RelativeLayout activityBar;
    private RelativeLayout activityHomeBar;
    private TextView title;
    private TextView tabTitle;
    private View lift1;
    private View lift2;
    private View right1;
    private View right2;
    private TextView textViewLift1;
    private TextView textViewLift2;
    private TextView textViewRight1;
    private TextView textViewRight2;
    private ImageView imageViewLift1;
    private ImageView imageViewLift2;
    private ImageView imageViewRight1;
    private ImageView imageViewRight2;

    /**
     * When root is null every view field stays null. update then returns at once and getTitle
     * returns an empty string.
     */
    public Actionbar(BaseAppCompatActivity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
        if (root != null) {
            activityBar = root.findViewById(R.id.ActivityBar);
            activityHomeBar = root.findViewById(R.id.viewBarHome);
            title = root.findViewById(R.id.viewBarTitle);
            tabTitle = root.findViewById(R.id.viewBarLeftTitle);
            lift1 = root.findViewById(R.id.viewBarLift1);
            lift2 = root.findViewById(R.id.viewBarLift2);
            right1 = root.findViewById(R.id.viewBarRight1);
            right2 = root.findViewById(R.id.viewBarRight2);
            textViewLift1 = root.findViewById(R.id.viewBarLift1_Text);
            textViewLift2 = root.findViewById(R.id.viewBarLift2_Text);
            textViewRight1 = root.findViewById(R.id.viewBarRight1_Text);
            textViewRight2 = root.findViewById(R.id.viewBarRight2_Text);
            imageViewLift1 = root.findViewById(R.id.viewBarLift1_Icon);
            imageViewLift2 = root.findViewById(R.id.viewBarLift2_Icon);
            imageViewRight1 = root.findViewById(R.id.viewBarRight1_Icon);
            imageViewRight2 = root.findViewById(R.id.viewBarRight2_Icon);
        }
    }

    /**
     * Hides the whole bar, so the content can sit directly under a light gray status bar.
     */
    public void transparent() {
        StatusBarUtil.setStatusBarColor(activity, 0xFFFAFAFA);
        activityBar.setVisibility(View.GONE);
    }

    /**
     * Home variant: it shows the home bar and hides the tab title, and leaves the centered title
     * text as it was.
     */
    public void updateHomeTab() {
        StatusBarUtil.setStatusBarColor(activity, 0xFFFFFFFF);
        activityHomeBar.setVisibility(View.VISIBLE);
        activityBar.setVisibility(View.VISIBLE);
        tabTitle.setVisibility(View.GONE);
    }

    /**
     * An empty or null title only makes the bar visible; the title view keeps its previous text
     * and visibility.
     */
    public void updateTitle(String title) {
        StatusBarUtil.setStatusBarColor(activity, 0xFFFFFFFF);
        activityHomeBar.setVisibility(View.GONE);
        activityBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title) && this.title != null) {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }

    public void updateTabTitle(String title) {
        StatusBarUtil.setStatusBarColor(activity, 0xFFFFFFFF);
        activityHomeBar.setVisibility(View.GONE);
        activityBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title) && this.tabTitle != null) {
            this.tabTitle.setVisibility(View.VISIBLE);
            this.tabTitle.setText(title);
        }
    }

    /**
     * Never returns null: a missing title view or null text both give "", so callers can use the
     * result without checks.
     */
    public String getTitle() {
        String title;
        if (this.title == null) {
            title = "";
        } else {
            CharSequence c = this.title.getText();
            if (c == null) {
                title = "";
            } else {
                title = c.toString();
            }
        }
        return title;
    }

    /**
     * Any color that Safety.parseColor returns as null is skipped, so a bad or absent color string
     * leaves that part of the bar unchanged.
     */
    public void update(ActionBarConfigBean config) {
        if (config == null || this.root == null) {
            return;
        }

        Integer contentColor = Safety.parseColor(config.contentColor);
        Integer backgroundColor = Safety.parseColor(config.backgroundColor);
        Integer statusBarColor = Safety.parseColor(config.statusBarColor);

        if (backgroundColor != null) {
            this.root.setBackgroundColor(backgroundColor);
        }

        if (statusBarColor != null) {
            boolean setResult;
            // Any statusLightMode above zero selects light mode; zero or a negative value selects
            // dark mode.
            if (config.statusLightMode > 0) {
                setResult = StatusBarUtil.StatusBarLightMode(activity) != 0;
            } else {
                setResult = StatusBarUtil.StatusBarDarkMode(activity) != 0;
            }
            // The color and the top margin are applied only when the mode call returns non-zero. A
            // zero result leaves the status bar and the layout untouched.
            if (setResult) {
                StatusBarUtil.setStatusBarColor(activity, statusBarColor);
                int statusBarHeight = ApplicationUtil.getStatusBarHeight();
                // The system UI visibility flags are read only on API 16 and up, where
                // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // ORing with the inverted mask sets every bit except this one. The result
                    // differs from the mask only when the window flag is set: with the flag the
                    // result is -1, without it the result equals ~0x400.
                    // Push the bar below the status bar when the layout draws behind it
                    if (statusBarHeight > 0 && (activity.getWindow().getDecorView().getSystemUiVisibility() | ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                            != ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                        // Only RelativeLayout and LinearLayout params get the margin, and any
                        // other parent type is left as is. Passing the params back through
                        // setLayoutParams makes the new margin take effect.
                        ViewGroup.LayoutParams lp = this.root.getLayoutParams();
                        if (lp != null) {
                            if (lp instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
                                rlp.topMargin = statusBarHeight;
                                this.root.setLayoutParams(lp);
                            } else if (lp instanceof LinearLayout.LayoutParams) {
                                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) lp;
                                rlp.topMargin = statusBarHeight;
                                this.root.setLayoutParams(lp);
                            }
                        }
                    }
                }
            }
        }


        // Tab mode sets only the tab title and does not apply contentColor to it. The centered
        // title and the buttons keep whatever an earlier update gave them.
        if (config.isTabIndex) {
            if (tabTitle != null) {
                tabTitle.setVisibility(View.VISIBLE);
                tabTitle.setText(Safety.notNull(config.title));
            }
        } else {
            if (tabTitle != null) {
                tabTitle.setVisibility(View.GONE);
            }

            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(Safety.notNull(config.title));
                if (contentColor != null) {
                    title.setTextColor(contentColor);
                }
            }
            // liftButtons fill the lift1/lift2 slots and rightButtons fill the right1/right2
            // slots, each slot with its own text and icon views.
            updateButtons(config.liftButtons, lift1, lift2, textViewLift1, textViewLift2, imageViewLift1, imageViewLift2);
            updateButtons(config.rightButtons, right1, right2, textViewRight1, textViewRight2, imageViewRight1, imageViewRight2);
        }
    }

    /**
     * A null or empty list hides both slots. One entry fills slot one, and slot two is hidden by
     * passing null. Two or more entries fill both slots, and later entries are dropped: with three
     * buttons, items 0 and 1 show and item 2 never appears.
     */
    private void updateButtons(List<ActionBarConfigBean.Button> buttons, View button1, View button2, TextView text1, TextView text2, ImageView img1, ImageView img2) {
        if (buttons == null || buttons.size() == 0) {
            ViewUtils.goneView(button1);
            ViewUtils.goneView(button2);
        } else if (buttons.size() == 1) {
            updateButton(buttons.get(0), button1, text1, img1);
            updateButton(null, button2, text2, img2);
        } else {
            updateButton(buttons.get(0), button1, text1, img1);
            updateButton(buttons.get(1), button2, text2, img2);

        }
    }

    /**
     * A button with neither text nor icon URL is hidden. When both are set, the text wins and the
     * icon view is hidden. An icon-only button is hidden when Safety.safeLoadIcon returns false.
     */
    private void updateButton(ActionBarConfigBean.Button button, View group, TextView text, ImageView icon) {
        if (button == null || (TextUtils.isEmpty(button.text) && TextUtils.isEmpty(button.iconUrl))) {
            ViewUtils.goneView(group);
        } else {
            if (TextUtils.isEmpty(button.text)) {
                if (!Safety.safeLoadIcon(button.iconUrl, activity, icon)) {
                    ViewUtils.goneView(group);
                    return;
                }
                ViewUtils.goneView(text);
                ViewUtils.showView(icon);
            } else {
                text.setText(button.text);
                Integer textColor = Safety.parseColor(button.textColor);
                if (textColor != null) {
                    text.setTextColor(textColor);
                }
                ViewUtils.goneView(icon);
                ViewUtils.showView(text);
            }

            // A jump link that Safety.parseUri cannot turn into a Uri clears the click listener,
            // so the slot shows but does nothing.
            Uri jumpLinkUri = Safety.parseUri(button.jumpLink);
            if (jumpLinkUri == null) {
                group.setOnClickListener(null);
            } else {
                // Clicks pass through RxJavaHelper.applyViewTrigger bound to the activity before
                // the parsed Uri reaches activity.consumeAction, and stream errors go to
                // RxJavaHelper.swallowError.
                RxView.clicks(group)
                        .compose(RxJavaHelper.applyViewTrigger(activity))
                        .subscribe((ignore) -> activity.consumeAction(jumpLinkUri), RxJavaHelper.swallowError());
            }
            // The slot is made visible only after its text or icon and its click handling are set.
            ViewUtils.showView(group);

        }
    }
}
