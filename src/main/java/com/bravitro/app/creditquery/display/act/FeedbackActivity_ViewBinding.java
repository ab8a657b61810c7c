/*
 * Binds FeedbackActivity's two input fields and its submit TextView by resource id, and clears all
 * three in unbind. The one-argument constructor looks in the window's decor view, so the layout
 * must be set before binding. Each lookup throws, naming the field, when the id is missing or the
 * view has the wrong type.
 */
package com.bravitro.app.creditquery.display.act;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravitro.app.creditquery.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Content and contact are separate EditTexts; their ids must both exist, or binding stops at
    // the first missing one.
    target.etFeedBackContent = Utils.findRequiredViewAsType(source, R.id.etFeedBackContent, "field 'etFeedBackContent'", EditText.class);
    target.etFeedBackContact = Utils.findRequiredViewAsType(source, R.id.etFeedBackContact, "field 'etFeedBackContact'", EditText.class);
    target.tvSubmitBtn = Utils.findRequiredViewAsType(source, R.id.tvSubmitBtn, "field 'tvSubmitBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Second unbind calls throw, since target is nulled below on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on the views once they are no longer needed.
    target.etFeedBackContent = null;
    target.etFeedBackContact = null;
    target.tvSubmitBtn = null;
  }
}
