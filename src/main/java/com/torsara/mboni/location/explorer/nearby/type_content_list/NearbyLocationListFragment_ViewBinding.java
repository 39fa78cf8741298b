/*
 * Copies the fragment's three views into its fields by id and clears them again on unbind. The
 * constructor uses findRequiredViewAsType, which throws if an id is missing or the view has
 * another type. unbind works once; a second call throws because target has already been cleared.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

/**
 * Class to manage binding for view of {@link NearbyLocationListFragment} a Fragment
 */

public class NearbyLocationListFragment_ViewBinding implements Unbinder {
    private NearbyLocationListFragment target;

    @UiThread
    public NearbyLocationListFragment_ViewBinding(NearbyLocationListFragment target, View source) {
        this.target = target;

        // The string names the field in the error message when the lookup fails.
        target.list_emptyTxtV = Utils.findRequiredViewAsType(source, R.id.list_empty, "field 'list_emptyTxtV'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.list_not_empty, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listRCV = Utils.findRequiredViewAsType(source, R.id.list, "field 'listRCV'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NearbyLocationListFragment target = this.target;
        // Guards against unbinding twice: target is nulled just below, so a repeat call lands
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_emptyTxtV = null;
        target.swipeRefreshLayout = null;
        target.listRCV = null;
    }
}
