/*
 * Connects a LoginActivity to its views and resources. bind looks up the two text fields and
 * assigns them to the activity. It attaches click listeners on six views that forward to the
 * activity's handler methods, and copies four string resources into the activity's fields. unbind
 * clears only the two view fields. findRequiredView throws when an id is absent from the source,
 * so the layout must contain every id listed here.
 */
package kr.co.galtatro;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginId, "field 'loginId'");
    target.loginId = finder.castView(view, R.id.loginId, "field 'loginId'");
    view = finder.findRequiredView(source, R.id.loginPw, "field 'loginPw'");
    target.loginPw = finder.castView(view, R.id.loginPw, "field 'loginPw'");
    view = finder.findRequiredView(source, R.id.btnIn, "method 'loginOnClicked'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // dispatched, so a rapid double tap on the login button starts one login rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.loginOnClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.loginTopIcon, "method 'fduLogoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fduLogoClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iconClose, "method 'fduIConClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fduIConClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'fduBtnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fduBtnCancel(v);
      }
    });
    view = finder.findRequiredView(source, R.id.loginIdSearchButton, "method 'fduBtnIdSearchOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fduBtnIdSearchOnClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.loginRegistButton, "method 'fduBtnRegistOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fduBtnRegistOnClicked(v);
      }
    });
    // The strings come from the context's resources at bind time, so they reflect the
    // configuration current when bind runs.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.qqLogin = res.getString(R.string.qq_login);
    target.qqloginCheckUrl = res.getString(R.string.url_LoginCheck);
    target.userIdMessage = res.getString(R.string.input_userId);
    target.userPwMessage = res.getString(R.string.input_userPw);
  }

  /**
   * Only the view references are nulled. The listeners stay attached to the views, and the four
   * string fields keep their values.
   */
  @Override public void unbind(T target) {
    target.loginId = null;
    target.loginPw = null;
  }
}
