/*
 * Binds WebFragment's reminder panel, WebView, content container, progress bar and
 * SmartRefreshLayout by resource id, and clears all of them in unbind. Only the two-argument
 * constructor exists, so the caller supplies the root view to search, which must already be
 * inflated. A missing id or a view of another type makes the lookup throw straight away, with the
 * field name in the message. A second unbind throws IllegalStateException.
 */
package com.bravitro.app.creditquery.display.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    // The reminder panel's layout, icon, texts and button are separate required views, all looked
    // up in the same source.
    target.llReminder = Utils.findRequiredViewAsType(source, R.id.llReminder, "field 'llReminder'", LinearLayout.class);
    target.ivReminderIcon = Utils.findRequiredViewAsType(source, R.id.ivReminderIcon, "field 'ivReminderIcon'", ImageView.class);
    target.tvReminderText = Utils.findRequiredViewAsType(source, R.id.tvReminderText, "field 'tvReminderText'", TextView.class);
    target.tvReminderDetail = Utils.findRequiredViewAsType(source, R.id.tvReminderDetail, "field 'tvReminderDetail'", TextView.class);
    target.tvReminderBtn = Utils.findRequiredViewAsType(source, R.id.tvReminderBtn, "field 'tvReminderBtn'", TextView.class);
    // Must be an android.webkit.WebView or a subclass of it.
    target.wvWebView = Utils.findRequiredViewAsType(source, R.id.wvWebView, "field 'wvWebView'", WebView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The refresh wrapper must be the SmartRefreshLayout class from the library, not a
    // support-library refresh layout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // Stops a repeated unbind, since target is nulled just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llReminder = null;
    target.ivReminderIcon = null;
    target.tvReminderText = null;
    target.tvReminderDetail = null;
    target.tvReminderBtn = null;
    target.wvWebView = null;
    target.rlContent = null;
    target.progressBar = null;
    target.refreshLayout = null;
  }
}
