/*
 * Binds MainActivity's container, tab host and root layout by id and nulls them in unbind. The
 * one-argument constructor searches the decor view, so the layout must be set first. unbind throws
 * if called again.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.ui.NotReloadFragmentTabHost;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
    // Uses the framework id android.R.id.tabhost, so the layout must give the tab host
    // @android:id/tabhost. The view must also be a NotReloadFragmentTabHost.
    target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", NotReloadFragmentTabHost.class);
    target.mainActivity = Utils.findRequiredViewAsType(source, R.id.mainActivity, "field 'mainActivity'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.mTabHost = null;
    target.mainActivity = null;
  }
}
