/*
 * Binds SplashscreenActivity's frame field to the FrameLayout with id frame and clears that field
 * again on unbind. The one-argument constructor looks the view up in the activity's decor view.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.torsara.mboni.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class SplashscreenActivity_ViewBinding implements Unbinder {
  private SplashscreenActivity target;

  @UiThread
  public SplashscreenActivity_ViewBinding(SplashscreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashscreenActivity_ViewBinding(SplashscreenActivity target, View source) {
    this.target = target;

    // The lookup fails when the view is missing or is not a FrameLayout, naming the field in its
    // message.
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashscreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame = null;
  }
}
