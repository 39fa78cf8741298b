/*
 * Wires seven views of the main screen into MainActivityV1's fields and clears them again. The
 * constructor looks up each id under the source view, checks its type and stores it in the
 * activity. unbind then nulls the same fields and the binding's own target, so a second unbind
 * throws.
 */
package com.torsara.mboni;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.utils.DeactivatedViewPager;

public class MainActivityV1_ViewBinding implements Unbinder {
  private MainActivityV1 target;

  @UiThread
  public MainActivityV1_ViewBinding(MainActivityV1 target) {
    // Uses the window's decor view as the root for every lookup, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityV1_ViewBinding(MainActivityV1 target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", DeactivatedViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabsLayout, "field 'tabLayout'", TabLayout.class);
    target.main_content = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'main_content'", CoordinatorLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.fab_add_location = Utils.findRequiredViewAsType(source, R.id.fab_add_location, "field 'fab_add_location'", FloatingActionButton.class);
    target.img_more = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'img_more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is nulled before the fields, so a binding can be unbound only once and a repeat
    // call finds null and throws.
    MainActivityV1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.tabLayout = null;
    target.main_content = null;
    target.edtSearch = null;
    target.frameLayout = null;
    target.fab_add_location = null;
    target.img_more = null;
  }
}
