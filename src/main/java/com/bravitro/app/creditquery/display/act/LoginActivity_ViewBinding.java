/*
 * Binds the eight views LoginActivity uses from its layout and clears each in unbind. The
 * one-argument constructor searches the window's decor view, so setContentView must already have
 * run. A missing id or a view of an unexpected type makes the lookup throw at once, with the field
 * name in the message. After the first unbind, target is null and any later unbind throws.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Bound as a RelativeLayout; the layout's element must have that type.
    target.viewBarLift1 = Utils.findRequiredViewAsType(source, R.id.viewBarLift1, "field 'viewBarLift1'", RelativeLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.etSmsCode, "field 'etSmsCode'", EditText.class);
    target.tvAgreementClick = Utils.findRequiredViewAsType(source, R.id.tvAgreementClick, "field 'tvAgreementClick'", TextView.class);
    target.bLogin = Utils.findRequiredViewAsType(source, R.id.bLogin, "field 'bLogin'", Button.class);
    // The agreement box must be a CheckBox, and the two agreement texts must be TextViews.
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    target.tvGetSmsCode = Utils.findRequiredViewAsType(source, R.id.tvGetSmsCode, "field 'tvGetSmsCode'", TextView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guard against double unbinding: target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields are nulled, so none of them can be used after unbind.
    target.viewBarLift1 = null;
    target.etPhone = null;
    target.etSmsCode = null;
    target.tvAgreementClick = null;
    target.bLogin = null;
    target.cbAgreement = null;
    target.tvGetSmsCode = null;
    target.tvAgreement = null;
  }
}
