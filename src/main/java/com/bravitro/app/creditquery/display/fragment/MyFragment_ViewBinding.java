/*
 * Binds MyFragment's thirteen view fields by resource id and sets them back to null in unbind. It
 * has only the two-argument constructor, so the caller passes the view to search in, such as the
 * fragment's inflated root. Binding must therefore happen after that view exists. Each lookup
 * throws, naming the field, when an id is missing or the view has another type. unbind may be
 * called once; a second call throws IllegalStateException.
 */
package com.bravitro.app.creditquery.display.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.rlMy = Utils.findRequiredViewAsType(source, R.id.rlMy, "field 'rlMy'", RelativeLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.llOrder, "field 'llOrder'", LinearLayout.class);
    // The field llVoucher is bound to the id llCoupons, so renaming either one means changing this
    // line.
    target.llVoucher = Utils.findRequiredViewAsType(source, R.id.llCoupons, "field 'llVoucher'", LinearLayout.class);
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.llFeedback, "field 'llFeedback'", LinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.llAbout, "field 'llAbout'", LinearLayout.class);
    target.tvOrderCounts = Utils.findRequiredViewAsType(source, R.id.tvOrderCounts, "field 'tvOrderCounts'", TextView.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llUserProtocol = Utils.findRequiredViewAsType(source, R.id.llUserProtocol, "field 'llUserProtocol'", LinearLayout.class);
    // btnLogin and the llLogin and llUser layouts are all required, so both the logged-in and
    // logged-out parts must exist in the layout.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.llUser = Utils.findRequiredViewAsType(source, R.id.llUser, "field 'llUser'", LinearLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.llLogin, "field 'llLogin'", LinearLayout.class);
    target.llWeChatAccount = Utils.findRequiredViewAsType(source, R.id.llWeChatAccount, "field 'llWeChatAccount'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // target is the bound flag: null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the thirteen fields is nulled, so the fragment holds no views after unbind.
    target.rlMy = null;
    target.tvNickName = null;
    target.llOrder = null;
    target.llVoucher = null;
    target.llFeedback = null;
    target.llAbout = null;
    target.tvOrderCounts = null;
    target.llShare = null;
    target.llUserProtocol = null;
    target.btnLogin = null;
    target.llUser = null;
    target.llLogin = null;
    target.llWeChatAccount = null;
  }
}
