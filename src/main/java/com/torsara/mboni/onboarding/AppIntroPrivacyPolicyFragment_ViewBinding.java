/*
 * Finds the fragment's description TextView and main LinearLayout by id and assigns them to its
 * fields, throwing if either is missing or has the wrong type. unbind() nulls both fields once,
 * and a second call throws because the target has already been cleared.
 */
package com.torsara.mboni.onboarding;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class AppIntroPrivacyPolicyFragment_ViewBinding implements Unbinder {
  private AppIntroPrivacyPolicyFragment target;

  @UiThread
  public AppIntroPrivacyPolicyFragment_ViewBinding(AppIntroPrivacyPolicyFragment target,
      View source) {
    this.target = target;

    target.descriptionTxtv = Utils.findRequiredViewAsType(source, R.id.descriptionTxtv, "field 'descriptionTxtv'", TextView.class);
    target.mainV = Utils.findRequiredViewAsType(source, R.id.main, "field 'mainV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppIntroPrivacyPolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionTxtv = null;
    target.mainV = null;
  }
}
