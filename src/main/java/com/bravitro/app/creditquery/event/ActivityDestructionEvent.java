/*
 * Event that weakly holds an optional activity; needDestruction returns false only for that same
 * still-live activity and true for every other activity and for null.
 */
package com.bravitro.app.creditquery.event;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityDestructionEvent {
  private WeakReference<Activity> mSpecial;

  public ActivityDestructionEvent() {}

  public ActivityDestructionEvent(Activity special) {
    mSpecial = special == null ? null : new WeakReference<>(special);
  }

  public boolean needDestruction(Activity act) {
    final Activity special = mSpecial == null ? null : mSpecial.get();
    return act == null || special == null || special != act;
  }

}
