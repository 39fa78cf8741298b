/*
 * Fills the four view fields of a location row holder from the row's view and clears them on
 * unbind. The lookups are required, so each id must exist in the row layout with the stated view
 * type, or binding throws. The holder's constructor triggers this through ButterKnife.bind, once
 * per created row.
 */
package com.torsara.mboni.location.user_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class RealmLocationListRCVAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private RealmLocationListRCVAdapter.LocationViewHolder target;

  @UiThread
  public RealmLocationListRCVAdapter$LocationViewHolder_ViewBinding(RealmLocationListRCVAdapter.LocationViewHolder target,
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
    RealmLocationListRCVAdapter.LocationViewHolder target = this.target;
    // unbind may run once per binding; a repeated call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumbnailMaison = null;
    target.textLocationLocal = null;
    target.textLocalisation = null;
    target.textDescLocalisation = null;
  }
}
