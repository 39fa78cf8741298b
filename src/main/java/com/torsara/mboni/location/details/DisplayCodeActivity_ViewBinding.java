/*
 * Binds the LinearLayout with id container into DisplayCodeActivity's container field and clears
 * it on unbind, which throws if called a second time.
 */
package com.torsara.mboni.location.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class DisplayCodeActivity_ViewBinding implements Unbinder {
  private DisplayCodeActivity target;

  @UiThread
  public DisplayCodeActivity_ViewBinding(DisplayCodeActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplayCodeActivity_ViewBinding(DisplayCodeActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a LinearLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
