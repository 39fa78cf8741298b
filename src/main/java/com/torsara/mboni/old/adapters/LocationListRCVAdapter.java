/*
 * Shows a list of locations in a RecyclerView, one inflated row per location with a thumbnail, an
 * address line, a name and a code. Each setList() call replaces the list, shows or hides the
 * caller's empty-state text view, and asks the RecyclerView to redraw. Rows are created in
 * onCreateViewHolder, which also captures the Context that Picasso needs. onBindViewHolder fills a
 * recycled row for a position from that list.
 */
package com.torsara.mboni.old.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsara.mboni.R;
import com.torsara.mboni.db.models.Location;
import com.torsara.mboni.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LocationListRCVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; getItemCount() then reports 0, so the empty view is shown and no row is bound.
     */
    private List<Location> locationList;
    /**
     * Taken from the first inflated row and reused for every Picasso call in onBindViewHolder, so
     * binding depends on a row having been created first.
     */
    private Context cxt;

    /**
     * Must be non-null, because setList(), and therefore the constructor, calls setVisibility on
     * it.
     */
    private TextView emptyTextView;

    public LocationListRCVAdapter(List<Location> list, TextView emptyTextView) {
        this.emptyTextView = emptyTextView;

        setList(list);
    }


    /**
     * The list is held by reference, not copied, so a caller who changes it later must call
     * setList() again to refresh the empty view and the rows.
     */
    public void setList(List<Location> LocationList) {
        this.locationList = LocationList;

        //Handle the emptyTextView based on current list size
        if (getItemCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }

        // Redraws every row without item animations, whatever changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return (locationList != null ? locationList.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View LocationView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.locations_list_item, parent, false);

        cxt = LocationView.getContext();

        return new LocationViewHolder(LocationView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positon) {

        final Location location = locationList.get(positon);
        LocationViewHolder mHolder = ((LocationViewHolder) holder);


        // The image is loaded only when a front photo exists; otherwise a recycled row drops the
        // previous location's photo, and its pending load.
        if (location.getPhotoDevanture() != null) {
            Picasso.with(cxt).load(location.getPhotoDevanture()).into(mHolder.imgThumbnailMaison);
        } else {
            Picasso.with(cxt).cancelRequest(mHolder.imgThumbnailMaison);
            mHolder.imgThumbnailMaison.setImageDrawable(null);
        }
        // The address line is written only when street, town and country are all non-empty, joined
        // as "street, town, country"; otherwise it is emptied.
        if (Utils.notEmptyString(location.getStreet()) && Utils.notEmptyString(location.getTown()) && Utils.notEmptyString(location.getCountry())) {
            mHolder.textLocationLocal.setText(location.getStreet() + ", " + location.getTown() + ", " + location.getCountry());

        } else {
            mHolder.textLocationLocal.setText("");
        }
        mHolder.textLocalisation.setText(location.getNom());
        // The code is always displayed in upper case, whatever case it is stored in.
        mHolder.textDescLocalisation.setAllCaps(true);
        mHolder.textDescLocalisation.setText(location.getUniqueCode());

    }

    protected class LocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_thumbnail_maison)
        ImageView imgThumbnailMaison;
        @BindView(R.id.location_city_town_country)
        TextView textLocationLocal;
        @BindView(R.id.text_localisation)
        TextView textLocalisation;
        @BindView(R.id.text_desc_localisation)
        TextView textDescLocalisation;

        public LocationViewHolder(View LocationView) {
            super(LocationView);

            ButterKnife.bind(this, LocationView);
        }
    }
}
