/*
 * Switches a screen between loading, reminder and content modes by showing or hiding views
 * supplied through the Builder, and records the current mode in state. Instances come only from
 * the Builder, because the constructor is private. The Builder writes the views straight into the
 * helper's fields. The state value decides whether percent-progress updates may take over from an
 * indeterminate load.
 */
package com.bravitro.app.creditquery.display.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.utils.RxJavaHelper;
import com.bravitro.app.creditquery.utils.Safety;
import com.bravitro.app.creditquery.utils.ViewUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

public class DataLoadUIHelper {
    /**
     * STATE_NON is the value until the first show call. STATE_LOADING means an indeterminate load,
     * and STATE_LOADING_HAS_CONTENT means a percent load shown over the content.
     */
    private static final int STATE_NON = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_REMINDER = 2;
    private static final int STATE_CONTENT = 3;
    private static final int STATE_LOADING_HAS_CONTENT = 4;

    private View rlContent;
    private View llReminder;
    private ProgressBar pbCurrentLoading;

    private TextView tvReminderText;
    private TextView tvReminderDetail;
    private TextView tvReminderBtn;
    private ImageView ivReminderIcon;

    private int state = STATE_NON;
    private Context context;

    private DataLoadUIHelper(Context context) {
        this.context = context;
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Without a progress bar this falls back to the indeterminate load using the default loading
     * string. Otherwise a running indeterminate load blocks percent updates unless forced.
     * Example: after showLoading() the state is STATE_LOADING, so showLoading(40, false) does
     * nothing, while showLoading(40, true) switches to percent mode with the bar at 40. Later
     * calls then pass the check because the state is no longer STATE_LOADING.
     */
    public void showLoading(int percent, boolean forceToShowLoading) {
        if (pbCurrentLoading == null) {
            showLoading(Global.getApplication().getResources().getString(R.string.default_loading_text));
        } else {
            if (forceToShowLoading || state != STATE_LOADING) {
                state = STATE_LOADING_HAS_CONTENT;
                // A maximum of 100 lets percent be used as the progress value directly.
                pbCurrentLoading.setMax(100);
                pbCurrentLoading.setProgress(percent);
                ViewUtils.showView(pbCurrentLoading);
                ViewUtils.showView(rlContent);
                ViewUtils.goneView(llReminder);
            }
        }
    }

    /**
     * During an indeterminate load the content stays visible, and both the progress bar and the
     * reminder panel are hidden.
     */
    public void showLoading(String loadingText) {
        state = STATE_LOADING;

        ViewUtils.goneView(pbCurrentLoading);
        ViewUtils.goneView(llReminder);
        ViewUtils.showView(rlContent);
    }

    /**
     * Null text arguments become empty strings through Safety.notNull. The icon view is shown even
     * when drawable is null.
     */
    public void showReminder(String reminder, String reminderDetail, Drawable drawable, Consumer<Object> buttonListener) {
        state = STATE_REMINDER;

        if (tvReminderText != null) {
            tvReminderText.setText(Safety.notNull(reminder));
        }

        if (tvReminderDetail != null) {
            tvReminderDetail.setText(Safety.notNull(reminderDetail));
        }

        if (ivReminderIcon != null) {
            ViewUtils.showView(ivReminderIcon);
            ivReminderIcon.setImageDrawable(drawable);
        }

        if (tvReminderBtn != null) {
            // A null listener clears any earlier click listener and hides the button. Otherwise
            // clicks pass through RxJavaHelper.applyViewTrigger bound to the context before
            // reaching buttonListener.
            if (buttonListener == null) {
                tvReminderBtn.setOnClickListener(null);
                ViewUtils.goneView(tvReminderBtn);
            } else {
                ViewUtils.showView(tvReminderBtn);
                RxView.clicks(tvReminderBtn)
                        .compose(RxJavaHelper.applyViewTrigger(context))
                        .subscribe(buttonListener, RxJavaHelper.swallowError());
            }
        }

        ViewUtils.goneView(rlContent);
        ViewUtils.showView(llReminder);
    }

    /**
     * Passing true shows the reminder panel again with whatever text it last held. Passing false
     * shows the content. Both paths hide the progress bar.
     */
    public void showContent(boolean hasReminderContent) {
        if (hasReminderContent) {
            state = STATE_REMINDER;
            ViewUtils.goneView(pbCurrentLoading);
            ViewUtils.goneView(rlContent);
            ViewUtils.showView(llReminder);
        } else {
            state = STATE_CONTENT;
            ViewUtils.goneView(pbCurrentLoading);
            ViewUtils.goneView(llReminder);
            ViewUtils.showView(rlContent);
        }
    }

    /**
     * Every setter writes into one helper made in the constructor, and create returns that same
     * instance. Calling create twice gives the same object, and setters called after create still
     * change it.
     */
    public static class Builder {
        DataLoadUIHelper helper;

        public Builder(Context context) {
            helper = new DataLoadUIHelper(context);
        }

        public Builder setStatusLayout(View reminderLayout, View contentLayout) {
            helper.llReminder = reminderLayout;
            helper.rlContent = contentLayout;
            return this;
        }

        /**
         * Only the progress bar is stored.
         */
        public Builder setLoadingLayout(TextView indeterminateText, ProgressBar percentProgress) {
            helper.pbCurrentLoading = percentProgress;
            return this;
        }

        public Builder setReminderLayout(TextView reminderText,
                                         TextView reminderDetail,
                                         TextView reminderButton,
                                         ImageView reminderIcon) {
            helper.ivReminderIcon = reminderIcon;
            helper.tvReminderBtn = reminderButton;
            helper.tvReminderText = reminderText;
            helper.tvReminderDetail = reminderDetail;
            return this;
        }

        public DataLoadUIHelper create() {
            return helper;
        }
    }

}
