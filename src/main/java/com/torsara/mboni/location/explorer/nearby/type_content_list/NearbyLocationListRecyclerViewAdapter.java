/*
 * Renders a list of places as rows showing name, two-line vicinity, straight-line distance and a
 * compass arrow turned toward each place. setData stores the list and current location, reports
 * empty or not-empty to the listener, and redraws every row. Rows are filled lazily in
 * onBindViewHolder, which measures from currentLoc. A click forwards the bound item to the
 * listener.
 */
package com.torsara.mboni.location.explorer.nearby.type_content_list;

import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsara.mboni.R;
import com.torsara.mboni.location.explorer.nearby.type_content_list.model.GPlaceLocation;
import com.torsara.mboni.utils.Utils;

import java.util.List;

public class NearbyLocationListRecyclerViewAdapter extends RecyclerView.Adapter<NearbyLocationListRecyclerViewAdapter.ViewHolder> {

    private final NearbyLocationListController.OnListInteractionListener mListener;
    private List<GPlaceLocation> mValues;
    private Location currentLoc;
    private static final String TAG = "NearbyLocationListRcVA";

    public NearbyLocationListRecyclerViewAdapter(NearbyLocationListController.OnListInteractionListener listener) {
        mListener = listener;
    }

    public void setData(List<GPlaceLocation> mValues, Location currentLoc) {
        this.mValues = mValues;
        this.currentLoc = currentLoc;
        // Only null counts as empty; a non-null empty list still triggers onListNotEmpty and shows
        // zero rows.
        if (mValues != null) mListener.onListNotEmpty();
        else mListener.onListEmpty();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_nearby_location_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Kept on the holder so a click reports the item bound now, since holders are reused for
        // other positions.
        holder.mItem = mValues.get(position);
        holder.name.setText(mValues.get(position).getName());
        // Splits the vicinity at its last comma into two lines. The comma and any spaces after it
        // are dropped, so "A, B" and "A,B" become "A\nB". An empty vicinity empties the line.
        if (Utils.notEmptyString(mValues.get(position).getVicinity())) {
            int lastCommasIndex = mValues.get(position).getVicinity().lastIndexOf(',');
            String vicinity = mValues.get(position).getVicinity();
            if (lastCommasIndex > -1)
                vicinity = mValues.get(position).getVicinity().substring(0, lastCommasIndex) + "\n" + mValues.get(position).getVicinity().substring(lastCommasIndex + 1, mValues.get(position).getVicinity().length()).trim();
            holder.vicinity.setText(vicinity);
        } else {
            holder.vicinity.setText("");
        }


        // distanceBetween writes the distance in metres into results[0] and the bearings into
        // later slots when the array has room.
        float[] results = new float[3];
        try {
            Location.distanceBetween(currentLoc.getLatitude(), currentLoc.getLongitude(), mValues.get(position).getGeometry().getLocation().getLat(), mValues.get(position).getGeometry().getLocation().getLng(), results);
            // Shows the raw float, so 1234.5677 metres appears as "1234.5677 m".
            holder.distance.setText(results[0] + " m");
        }catch (IllegalArgumentException illegalArgumentException){
            Log.d(TAG, illegalArgumentException.getMessage());
            holder.distance.setText("");
        }


        // The provider name is left empty; only latitude and longitude are used for bearingTo.
        Location destLocation = new Location("");
        destLocation.setLatitude(mValues.get(position).getGeometry().getLocation().getLat());
        destLocation.setLongitude(mValues.get(position).getGeometry().getLocation().getLng());

        // The bearing is in degrees east of true north, from -180 to 180, so the arrow points
        // relative to north and not to the device's heading.
        float bearing = currentLoc.bearingTo(destLocation);

        holder.compass.setRotation(bearing);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListItemSelected(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called while mValues is null.
        return mValues != null ? mValues.size() : 0;
    }

    /**
     * Looks up the row's subviews once per holder, so rebinding a reused row needs no new
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView compass;
        public final TextView name;
        public final TextView vicinity;
        public final TextView distance;

        public GPlaceLocation mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            compass = (ImageView) view.findViewById(R.id.compass);
            name = (TextView) view.findViewById(R.id.name);
            vicinity = (TextView) view.findViewById(R.id.vicinity);
            distance = (TextView) view.findViewById(R.id.distance);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }
}
