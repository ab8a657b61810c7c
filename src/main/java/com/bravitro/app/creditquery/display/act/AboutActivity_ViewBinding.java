/*
 * Connects AboutActivity's view fields to its layout. The constructor looks each view up by
 * resource id and assigns it, and unbind sets the same fields back to null. The one-argument form
 * searches the window's decor view, so it must run after setContentView. findRequiredViewAsType
 * throws straight away if a view is missing or has another type, naming the field in the message.
 * unbind may run only once.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor view is the root of the whole window, so ids are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.tvAppDesc = Utils.findRequiredViewAsType(source, R.id.tvAppDesc, "field 'tvAppDesc'", TextView.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
    target.tvEmailTitle1 = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle1, "field 'tvEmailTitle1'", TextView.class);
    target.tvEmailDesc1 = Utils.findRequiredViewAsType(source, R.id.tvEmailDesc1, "field 'tvEmailDesc1'", TextView.class);
    target.tvEmailTitle2 = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle2, "field 'tvEmailTitle2'", TextView.class);
    target.tvEmailDesc2 = Utils.findRequiredViewAsType(source, R.id.tvEmailDesc2, "field 'tvEmailDesc2'", TextView.class);
    // Both layouts are bound as RelativeLayout, so changing their type in the layout XML makes
    // these lookups throw.
    target.rlCustomerEmail = Utils.findRequiredViewAsType(source, R.id.rlCustomerEmail, "field 'rlCustomerEmail'", RelativeLayout.class);
    target.rlBusinessCooperation = Utils.findRequiredViewAsType(source, R.id.rlBusinessCooperation, "field 'rlBusinessCooperation'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call stops at the check above.
    this.target = null;

    target.tvAppDesc = null;
    target.tvAppVersion = null;
    target.tvEmailTitle1 = null;
    target.tvEmailDesc1 = null;
    target.tvEmailTitle2 = null;
    target.tvEmailDesc2 = null;
    target.rlCustomerEmail = null;
    target.rlBusinessCooperation = null;
  }
}
