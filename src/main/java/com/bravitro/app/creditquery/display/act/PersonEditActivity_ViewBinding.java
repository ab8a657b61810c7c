/*
 * Connects PersonEditActivity's nickname field to its layout view and clears that field again on
 * unbind. A target can be bound only once per instance: the first unbind drops the target, and a
 * second unbind throws IllegalStateException.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class PersonEditActivity_ViewBinding implements Unbinder {
  private PersonEditActivity target;

  @UiThread
  public PersonEditActivity_ViewBinding(PersonEditActivity target) {
    // Uses the window's decor view as the root to search for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonEditActivity_ViewBinding(PersonEditActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not an EditText.
    target.etEditNickname = Utils.findRequiredViewAsType(source, R.id.etEditNickname, "field 'etEditNickname'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEditNickname = null;
  }
}
