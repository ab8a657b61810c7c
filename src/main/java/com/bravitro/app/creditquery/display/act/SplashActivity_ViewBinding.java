/*
 * Binds SplashActivity's image and countdown button from its layout and clears both in unbind. The
 * one-argument constructor searches the decor view, so setContentView must come first. A second
 * unbind throws.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.ui.MyImageView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Must be a MyImageView in the layout, or the typed lookup throws.
    target.splashImg = Utils.findRequiredViewAsType(source, R.id.splashImg, "field 'splashImg'", MyImageView.class);
    // The countdown control is a Button, not a TextView.
    target.btnCountDown = Utils.findRequiredViewAsType(source, R.id.btnCountDown, "field 'btnCountDown'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashImg = null;
    target.btnCountDown = null;
  }
}
