/*
 * Binds SettingActivity's three setting rows, user texts, avatar and bar layout by resource id,
 * then sets them to null in unbind. The one-argument constructor searches the window's decor view,
 * so the content view must already be set. findRequiredViewAsType throws straight away, naming the
 * field, if a view is missing or its type differs. Calling unbind twice throws
 * IllegalStateException.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The three rows are bound as RelativeLayout; changing their type in the layout breaks these
    // lookups.
    target.rlUserProtocol = Utils.findRequiredViewAsType(source, R.id.rlUserProtocol, "field 'rlUserProtocol'", RelativeLayout.class);
    target.rlFeedback = Utils.findRequiredViewAsType(source, R.id.rlFeedback, "field 'rlFeedback'", RelativeLayout.class);
    target.rlAbout = Utils.findRequiredViewAsType(source, R.id.rlAbout, "field 'rlAbout'", RelativeLayout.class);
    target.tvUserAction = Utils.findRequiredViewAsType(source, R.id.tvUserAction, "field 'tvUserAction'", TextView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    // The avatar here is a plain ImageView, unlike the MyImageView used for the avatar in
    // PersonActivity.
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", ImageView.class);
    target.viewBarLift1 = Utils.findRequiredViewAsType(source, R.id.viewBarLift1, "field 'viewBarLift1'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target acts as the bound flag: null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlUserProtocol = null;
    target.rlFeedback = null;
    target.rlAbout = null;
    target.tvUserAction = null;
    target.tvNickName = null;
    target.ivUserAvatar = null;
    target.viewBarLift1 = null;
  }
}
