/*
 * Binds a LocationDetailFragment's view fields to views in its inflated layout, wires its star and
 * share clicks, and undoes all of it on request. The constructor looks up each required id under
 * the source view, checks the view's type and stores it in the matching field of the fragment. The
 * star and share views also get click listeners that forward to the fragment's onClick. unbind may
 * be called once: it nulls every bound field, detaches both listeners and refuses any later call.
 */
package com.torsara.mboni.location.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsara.mboni.R;
import com.torsara.mboni.utils.SimpleImageBanner;

public class LocationDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Setting it to null marks the binding as cleared.
   */
  private LocationDetailFragment target;

  /**
   * Kept apart from the fragment's fields so that unbind can still reach these views to remove
   * their listeners after those fields are nulled.
   */
  private View starImageViewRef;
  private View shareImageViewRef;

  @UiThread
  public LocationDetailFragment_ViewBinding(final LocationDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent under source or the view has another type. The
    // quoted text names the field in that error.
    target.simpleImageBanner = Utils.findRequiredViewAsType(source, R.id.sib_the_most_comlex_usage, "field 'simpleImageBanner'", SimpleImageBanner.class);
    target.codeUniqueTextView = Utils.findRequiredViewAsType(source, R.id.code_unique_textView, "field 'codeUniqueTextView'", TextView.class);
    // Found as a plain View first, so one reference can be cast into the field, saved for unbind
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.star_imageView, "field 'starImageView' and method 'onClick'");
    target.starImageView = Utils.castView(view, R.id.star_imageView, "field 'starImageView'", ImageView.class);
    starImageViewRef = view;
    // Debounced so that a rapid double tap does not deliver two clicks. Star and share both route
    // to the same onClick, so the view passed in is what tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_imageView, "field 'shareImageView' and method 'onClick'");
    target.shareImageView = Utils.castView(view, R.id.share_imageView, "field 'shareImageView'", ImageView.class);
    shareImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining fields are bound without any listener.
    target.codeUniqueCardV = Utils.findRequiredViewAsType(source, R.id.codeUniqueCardV, "field 'codeUniqueCardV'", CardView.class);
    target.audioControlContainerLayout = Utils.findRequiredViewAsType(source, R.id.audio_control_container_clayout, "field 'audioControlContainerLayout'", ConstraintLayout.class);
    target.noAudioTextV = Utils.findRequiredViewAsType(source, R.id.no_audio_txtv, "field 'noAudioTextV'", TextView.class);
    target.playerControlImageView = Utils.findRequiredViewAsType(source, R.id.player_control_imageView, "field 'playerControlImageView'", ImageView.class);
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seekBar, "field 'playerSeekBar'", SeekBar.class);
    target.playerAudioDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.player_audio_download_progressBar, "field 'playerAudioDownloadProgressBar'", ProgressBar.class);
    target.audioCardV = Utils.findRequiredViewAsType(source, R.id.audioCardV, "field 'audioCardV'", CardView.class);
    target.geoCodeTextView = Utils.findRequiredViewAsType(source, R.id.geo_code_textView, "field 'geoCodeTextView'", TextView.class);
    target.geoCodeCardV = Utils.findRequiredViewAsType(source, R.id.geoCodeCardV, "field 'geoCodeCardV'", CardView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'descriptionTextView'", TextView.class);
    target.descriptionCardV = Utils.findRequiredViewAsType(source, R.id.descriptionCardV, "field 'descriptionCardV'", CardView.class);
    target.staticImgV = Utils.findRequiredViewAsType(source, R.id.staticImgV, "field 'staticImgV'", ImageView.class);
    target.staticImgVCardV = Utils.findRequiredViewAsType(source, R.id.staticImgVCardV, "field 'staticImgVCardV'", CardView.class);
    target.directionImgBut = Utils.findRequiredViewAsType(source, R.id.direction_imgview, "field 'directionImgBut'", ImageButton.class);
    target.enlargeStaticImgImgBut = Utils.findRequiredViewAsType(source, R.id.enlargeStaticImg_imgbut, "field 'enlargeStaticImgImgBut'", ImageButton.class);
    target.downloadImageView = Utils.findRequiredViewAsType(source, R.id.download_imageView, "field 'downloadImageView'", ImageView.class);
    target.audioTimeTextView = Utils.findRequiredViewAsType(source, R.id.audio_time_textView, "field 'audioTimeTextView'", TextView.class);
    target.comfirmCodeButton = Utils.findRequiredViewAsType(source, R.id.comfirm_code_button, "field 'comfirmCodeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDetailFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a failure part-way through still marks the binding as used.
    this.target = null;

    // Drops the fragment's references to every view bound in the constructor.
    target.simpleImageBanner = null;
    target.codeUniqueTextView = null;
    target.starImageView = null;
    target.shareImageView = null;
    target.codeUniqueCardV = null;
    target.audioControlContainerLayout = null;
    target.noAudioTextV = null;
    target.playerControlImageView = null;
    target.playerSeekBar = null;
    target.playerAudioDownloadProgressBar = null;
    target.audioCardV = null;
    target.geoCodeTextView = null;
    target.geoCodeCardV = null;
    target.descriptionTextView = null;
    target.descriptionCardV = null;
    target.staticImgV = null;
    target.staticImgVCardV = null;
    target.directionImgBut = null;
    target.enlargeStaticImgImgBut = null;
    target.downloadImageView = null;
    target.audioTimeTextView = null;
    target.comfirmCodeButton = null;

    // The listeners capture the fragment, so removing them leaves these views with no path back to
    // it.
    starImageViewRef.setOnClickListener(null);
    starImageViewRef = null;
    shareImageViewRef.setOnClickListener(null);
    shareImageViewRef = null;
  }
}
