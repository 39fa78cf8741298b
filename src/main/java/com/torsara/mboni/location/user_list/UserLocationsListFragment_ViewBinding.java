/*
 * Links UserLocationsListFragment to the views in its inflated layout: the constructor writes each
 * field from a lookup by id, and unbind writes null to each field again. One instance serves one
 * bind, and after unbind a repeated call is refused.
 */
package com.torsara.mboni.location.user_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

/**
 * Binds the five views of UserLocationsListFragment. Each lookup is required, so a missing id or a
 * different view type in the layout throws at bind time.
 */
public class UserLocationsListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks this binding as already released.
   */
  private UserLocationsListFragment target;

  @UiThread
  public UserLocationsListFragment_ViewBinding(UserLocationsListFragment target, View source) {
    // The target is stored before the lookups so unbind can reach the same fragment later.
    this.target = target;

    target.list_emptyTxtV = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'list_emptyTxtV'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_not_empty, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.info_compteLl = Utils.findRequiredViewAsType(source, R.id.line_text_non_verifie, "field 'info_compteLl'", FrameLayout.class);
    target.locationsRCV = Utils.findRequiredViewAsType(source, R.id.locations_RCV, "field 'locationsRCV'", RecyclerView.class);
    target.fab_add_user_location = Utils.findRequiredViewAsType(source, R.id.fab_add_user_location, "field 'fab_add_user_location'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLocationsListFragment target = this.target;
    // A null target means unbind already ran, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // fragment.
    this.target = null;

    // After these writes the fragment's view fields stay null until it binds a new view tree.
    target.list_emptyTxtV = null;
    target.swipeRefreshLayout = null;
    target.info_compteLl = null;
    target.locationsRCV = null;
    target.fab_add_user_location = null;
  }
}
