/*
 * Adapts a live Realm collection of locations to grid rows, each showing a front photo, an address
 * line, a name and an upper-cased code. Rows are created with a view holder whose fields are bound
 * from the row layout, then filled in onBindViewHolder from the item at that position. updateData
 * swaps the collection and shows or hides the empty-list text to match the new item count.
 */
package com.torsara.mboni.location.user_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class RealmLocationListRCVAdapter extends RealmRecyclerViewAdapter<Location, RecyclerView.ViewHolder> {

    private Context cxt;
    /**
     * Text view outside the list that updateData shows when the new collection has no items and
     * hides otherwise.
     */
    private TextView emptyTextView;

    public RealmLocationListRCVAdapter(@NonNull Context context, @Nullable OrderedRealmCollection<Location> data, TextView emptyTextView) {
        // Passing true makes the base adapter listen for changes to the collection and refresh the
        // rows itself.
        super(data, true);
        this.emptyTextView = emptyTextView;
    }

    @Override
    public void updateData(@Nullable OrderedRealmCollection<Location> data) {
        super.updateData(data);
        // The constructor does not set this visibility, so the empty text keeps the layout's state
        // until the first updateData call.
        if (getItemCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.locations_list_item, parent, false);
        // The context of the latest inflated row is kept for Picasso in onBindViewHolder; a holder
        // is only bound after it was created, so it is set by then.
        cxt = view.getContext();
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderedRealmCollection<Location> data = getData();
        // With no collection, the row is left as it was.
        if (data != null) {
            final Location location = data.get(position);
            LocationViewHolder mHolder = (LocationViewHolder) holder;

            // Without a front photo, a recycled row drops the previous location's photo and its
            // pending load.
            if (location.getPhotoDevanture() != null)
                Picasso.with(cxt)
                        .load(location.getPhotoDevanture())
                        .into(mHolder.imgThumbnailMaison);
            else {
                Picasso.with(cxt).cancelRequest(mHolder.imgThumbnailMaison);
                mHolder.imgThumbnailMaison.setImageDrawable(null);
            }

            // The address line is filled only when all three parts are non-empty, else emptied. For
            // example, street "A", town "B" and country "C" give "A, B, C".
            if (Utils.notEmptyString(location.getStreet()) && Utils.notEmptyString(location.getTown()) && Utils.notEmptyString(location.getCountry())) {
                mHolder.textLocationLocal.setText(location.getStreet() + ", " + location.getTown() + ", " + location.getCountry());
            } else {
                mHolder.textLocationLocal.setText("");
            }

            mHolder.textLocalisation.setText(location.getNom());
            // The code is upper-cased only on screen; the stored value is unchanged.
            mHolder.textDescLocalisation.setAllCaps(true);
            mHolder.textDescLocalisation.setText(location.getUniqueCode());
        }
    }

    /**
     * Row view holder; ButterKnife.bind in its constructor fills the four view fields by id, and
     * onBindViewHolder then writes their contents.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_thumbnail_maison)
        ImageView imgThumbnailMaison;

        @BindView(R.id.text_localisation)
        TextView textLocalisation;

        @BindView(R.id.location_city_town_country)
        TextView textLocationLocal;

        @BindView(R.id.text_desc_localisation)
        TextView textDescLocalisation;

        public LocationViewHolder(View LocationView) {
            super(LocationView);

            ButterKnife.bind(this, LocationView);
        }
    }
}
