/*
 * Binds MainActivityV2's four @BindView fields by looking each id up in a source view and storing
 * the result in the field. unbind nulls the same fields and allows only one call. The one-argument
 * constructor searches the window's decor view, so the layout must already be set.
 */
package com.torsara.mboni;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivityV2_ViewBinding implements Unbinder {
  private MainActivityV2 target;

  @UiThread
  public MainActivityV2_ViewBinding(MainActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityV2_ViewBinding(MainActivityV2 target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout.
    target.mRevealView = Utils.findRequiredView(source, R.id.reveal, "field 'mRevealView'");
    target.mRevealBackgroundView = Utils.findRequiredView(source, R.id.revealBackground, "field 'mRevealBackgroundView'");
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.mainFrameL = Utils.findRequiredViewAsType(source, R.id.main_framel, "field 'mainFrameL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityV2 target = this.target;
    // A second call to unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRevealView = null;
    target.mRevealBackgroundView = null;
    target.bottomNavigationView = null;
    target.mainFrameL = null;
  }
}
