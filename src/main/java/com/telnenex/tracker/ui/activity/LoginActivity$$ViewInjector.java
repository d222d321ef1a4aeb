/*
 * Binds the four login-screen views into LoginActivity's package-visible fields by id, and clears
 * them again. Each lookup uses the inflated views of source, so inject has to run after the layout
 * is set.
 */
package com.telnenex.tracker.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenex.tracker.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {

  /**
   * Each field is looked up by id and then cast to its declared type. The quoted text names the
   * field in the error raised when a required id is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_email, "field '_emailText'");
    target._emailText = finder.castView(view, R.id.input_email, "field '_emailText'");
    view = finder.findRequiredView(source, R.id.input_password, "field '_passwordText'");
    target._passwordText = finder.castView(view, R.id.input_password, "field '_passwordText'");
    view = finder.findRequiredView(source, R.id.btn_login, "field '_loginButton'");
    target._loginButton = finder.castView(view, R.id.btn_login, "field '_loginButton'");
    view = finder.findRequiredView(source, R.id.Login_Attempts_txt, "field '_ErrorMSG'");
    target._ErrorMSG = finder.castView(view, R.id.Login_Attempts_txt, "field '_ErrorMSG'");
  }

  /**
   * Nulling the four fields drops the activity's references to its views.
   */
  @Override public void reset(T target) {
    target._emailText = null;
    target._passwordText = null;
    target._loginButton = null;
    target._ErrorMSG = null;
  }
}
