/*
 * Looks up the login screen's continue button, explanation text and two relative layouts, one of
 * them the loading bar, and stores them in LoginActivity's fields. unbind nulls them again and may
 * run only once.
 */
package com.torsara.mboni.account.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsara.mboni.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_but, "field 'continueButton'", Button.class);
    target.explainText = Utils.findRequiredViewAsType(source, R.id.explain_text, "field 'explainText'", TextView.class);
    target.containerRL = Utils.findRequiredViewAsType(source, R.id.containerRL, "field 'containerRL'", RelativeLayout.class);
    // The loading bar is bound as a RelativeLayout, not a ProgressBar, so this id must name a
    // RelativeLayout in the layout.
    target.loadingBar = Utils.findRequiredViewAsType(source, R.id.loadingBar, "field 'loadingBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.explainText = null;
    target.containerRL = null;
    target.loadingBar = null;
  }
}
