/*
 * Shows the place types of NearbyLocationTypeContent.ITEMS as a grid built in code, with the
 * column count taken from the arguments. Each cell is a white-text TextView showing the type's
 * icon at its start and its name, over the type's colour. A tap passes that type to the host
 * through the listener, which onAttach requires the host to implement.
 */
package com.torsara.mboni.location.explorer.nearby;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Grid of the place types of NearbyLocationTypeContent (icon, name, colour); a tap hands the type
 * to the host.
 */
public class NearbyLocationTypeListFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(NearbyLocationTypeContent.ExplorerLocationType item);
    }

    private static final String ARG_COLUMN_COUNT = "column-count";
    private OnListFragmentInteractionListener mListener;

    public static NearbyLocationTypeListFragment newInstance(int columnCount) {
        NearbyLocationTypeListFragment fragment = new NearbyLocationTypeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // Requires creation through newInstance, which stores the column count; for example,
        // newInstance(2) lays the types out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getArguments().getInt(ARG_COLUMN_COUNT)));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Cells are plain TextViews, so onBindViewHolder can cast itemView back to one.
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding(32, 32, 32, 32);
                view.setCompoundDrawablePadding(32);
                view.setTextColor(Color.WHITE);
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and no
                // extra fields are needed.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position indexes ITEMS directly, the same list getItemCount sizes, so each
                // cell shows one type in list order.
                final NearbyLocationTypeContent.ExplorerLocationType item = NearbyLocationTypeContent.ITEMS.get(position);
                TextView view = (TextView) holder.itemView;
                view.setText(item.getNameResId());
                // AppCompatResources loads the icon so that vector drawables also work on older
                // platform versions.
                view.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(view.getContext(), item.getIcon()), null, null, null);
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), item.getColor()));
                // A new listener is set on every bind, so a recycled cell always reports the type
                // it shows now.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks after onDetach are ignored, since the listener is null then.
                        if (mListener != null) mListener.onListFragmentInteraction(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return NearbyLocationTypeContent.ITEMS.size();
            }
        });
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
