/*
 * Binds and unbinds the retry text view of ConfigErrorActivity. The constructor looks up the
 * required view by id in the given root, defaulting to the window's decor view, and unbind clears
 * the target's field. A second unbind throws IllegalStateException, because the first clears the
 * target reference.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class ConfigErrorActivity_ViewBinding implements Unbinder {
  private ConfigErrorActivity target;

  @UiThread
  public ConfigErrorActivity_ViewBinding(ConfigErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigErrorActivity_ViewBinding(ConfigErrorActivity target, View source) {
    this.target = target;

    target.tvReConfig = Utils.findRequiredViewAsType(source, R.id.tvReConfig, "field 'tvReConfig'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReConfig = null;
  }
}
