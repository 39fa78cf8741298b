/*
 * Binds the four views of a location row to the holder's fields by resource id, throwing if any id
 * is missing from the inflated row or has the wrong view type. The constructor fills the fields
 * and unbind() clears them. The binding holds its target only until the first unbind().
 */
package com.torsara.mboni.old.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class LocationListRCVAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private LocationListRCVAdapter.LocationViewHolder target;

  @UiThread
  public LocationListRCVAdapter$LocationViewHolder_ViewBinding(LocationListRCVAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    target.imgThumbnailMaison = Utils.findRequiredViewAsType(source, R.id.img_thumbnail_maison, "field 'imgThumbnailMaison'", ImageView.class);
    target.textLocationLocal = Utils.findRequiredViewAsType(source, R.id.location_city_town_country, "field 'textLocationLocal'", TextView.class);
    target.textLocalisation = Utils.findRequiredViewAsType(source, R.id.text_localisation, "field 'textLocalisation'", TextView.class);
    target.textDescLocalisation = Utils.findRequiredViewAsType(source, R.id.text_desc_localisation, "field 'textDescLocalisation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationListRCVAdapter.LocationViewHolder target = this.target;
    // A second unbind() finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnailMaison = null;
    target.textLocationLocal = null;
    target.textLocalisation = null;
    target.textDescLocalisation = null;
  }
}
