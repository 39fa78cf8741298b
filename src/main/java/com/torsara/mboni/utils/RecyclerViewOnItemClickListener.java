/*
 * Turns taps on RecyclerView rows into adapter positions for a listener.
 */
package com.torsara.mboni.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the items of a RecyclerView by their adapter position.
 */
public class RecyclerViewOnItemClickListener {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * Each item view gets a click listener when it is attached.
     */
    public static void addOn(Context context, final RecyclerView recyclerView,
                             final OnRecyclerViewItemClickListener listener) {
        // One click listener is shared by every child, and each child gets it when attached, so
        // views created or recycled later are covered too.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, so it follows inserts and removals made
                // since the view was bound.
                int position = recyclerView.getChildAdapterPosition(v);
                // NO_POSITION comes back while the view is being removed or the adapter is
                // changing; such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
