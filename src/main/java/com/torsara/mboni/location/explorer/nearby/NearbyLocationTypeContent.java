/*
 * Holds a fixed list of nearby-place categories, each pairing a place-type key string with a
 * string, drawable and color resource id. The static block fills ITEMS once, when the class is
 * first loaded, and the order of the addItem calls is the order of the list. Each entry is
 * Parcelable so it can travel in a Bundle or Intent and be rebuilt through CREATOR, which reads
 * the fields back in the order writeToParcel wrote them.
 */
package com.torsara.mboni.location.explorer.nearby;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.torsara.mboni.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyLocationTypeContent {

    /**
     * Shared by every caller and filled only by the static block; nothing here removes or reorders
     * entries.
     */
    public static final List<ExplorerLocationType> ITEMS = new ArrayList<>();

    static {
        // The first argument is the place-type key; the other three are resource ids, resolved
        // later against a Context.
        addItem(new ExplorerLocationType("atm", R.string.atm_banque, R.drawable.ic_credit_cards_payment, R.color.md_blue_600));
        addItem(new ExplorerLocationType("bar", R.string.bars, R.drawable.ic_cocktail, R.color.md_purple_600));
        addItem(new ExplorerLocationType("cafe", R.string.cafe, R.drawable.ic_tea, R.color.md_amber_600));
        addItem(new ExplorerLocationType("night_club", R.string.pubs, R.drawable.ic_pint, R.color.md_blue_grey_600));
        addItem(new ExplorerLocationType("movie_theater", R.string.cinemas, R.drawable.ic_video_player, R.color.md_brown_600));
        addItem(new ExplorerLocationType("hospital", R.string.hopitaux, R.drawable.ic_doctor_stethoscope, R.color.md_red_600));
        addItem(new ExplorerLocationType("lodging", R.string.hotels, R.drawable.ic_hotel, R.color.md_teal_600));
        addItem(new ExplorerLocationType("pharmacy", R.string.pharmacies, R.drawable.ic_medicine, R.color.md_green_600));
        addItem(new ExplorerLocationType("restaurant", R.string.restaurants, R.drawable.ic_cutlery, R.color.md_deep_orange_600));
        addItem(new ExplorerLocationType("gas_station", R.string.station_essence, R.drawable.ic_gas_station, R.color.md_cyan_600));
        addItem(new ExplorerLocationType("grocery_or_supermarket", R.string.supermarche, R.drawable.ic_shopping_cart, R.color.md_yellow_600));
    }

    private static void addItem(ExplorerLocationType item) {
        ITEMS.add(item);
    }


    public static class ExplorerLocationType implements Parcelable {
        public final String gplaceType;
        /**
         * Holds a string resource id, not text; getName turns it into the displayed label.
         */
        public final int name;
        public final int icon;
        public final int color;

        public ExplorerLocationType(String gplaceType, @StringRes int name, @DrawableRes int icon, @ColorRes int color) {
            this.gplaceType = gplaceType;
            this.name = name;
            this.icon = icon;
            this.color = color;
        }

        public String getGplaceType() {
            return gplaceType;
        }

        public int getNameResId() {
            return name;
        }

        /**
         * Resolves the id through the given Context, so the label follows that Context's current
         * resources.
         */
        public String getName(Context ctxt) {
            return ctxt.getString(name);
        }

        public int getIcon() {
            return icon;
        }

        public int getColor() {
            return color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor below, or
            // the fields come back swapped.
            dest.writeString(this.gplaceType);
            dest.writeInt(this.name);
            dest.writeInt(this.icon);
            dest.writeInt(this.color);
        }

        protected ExplorerLocationType(Parcel in) {
            this.gplaceType = in.readString();
            this.name = in.readInt();
            this.icon = in.readInt();
            this.color = in.readInt();
        }

        /**
         * The Parcelable machinery looks up this static CREATOR field to rebuild instances and
         * typed arrays from a Parcel.
         */
        public static final Parcelable.Creator<ExplorerLocationType> CREATOR = new Parcelable.Creator<ExplorerLocationType>() {
            @Override
            public ExplorerLocationType createFromParcel(Parcel source) {
                return new ExplorerLocationType(source);
            }

            @Override
            public ExplorerLocationType[] newArray(int size) {
                return new ExplorerLocationType[size];
            }
        };
    }
}
