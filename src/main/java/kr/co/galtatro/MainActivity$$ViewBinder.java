/*
 * Wires a MainActivity to its inflated layout through ButterKnife's ViewBinder contract. bind
 * looks up each required view by id, casts it into the matching target field, attaches click and
 * editor listeners that forward to the activity's handler methods, gathers four sub-menu groups
 * into one list, and copies string resources into the URL fields. unbind clears the view fields
 * again. Every field stays null until bind runs, so the activity calls ButterKnife.bind in
 * onCreate right after setContentView and before any handler or web client touches these fields.
 */
package kr.co.galtatro;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets the same binder serve subclasses of MainActivity. The single local view
 * is reused for every lookup, so each find line must stay directly before the cast or listener
 * line that uses it.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> { @Override public void bind(final Finder finder, final T target, Object source) { View view;
    // findRequiredView throws if the id is absent from source. A layout missing any of these ids
    // therefore fails at bind time rather than leaving a null field for later. The quoted
    // description goes into that error message.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    // castView converts the found view to the field's declared type. A layout view of another
    // class fails here, with the description in the message.
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'dlDrawer'");
    target.dlDrawer = finder.castView(view, R.id.drawer_layout, "field 'dlDrawer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.actionLayout, "field 'actionLayout'");
    target.actionLayout = finder.castView(view, R.id.actionLayout, "field 'actionLayout'");
    view = finder.findRequiredView(source, R.id.searchLayout, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.searchLayout, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.slideLayoutLoginWelcome, "field 'slideLayoutLoginWelcome'");
    target.slideLayoutLoginWelcome = finder.castView(view, R.id.slideLayoutLoginWelcome, "field 'slideLayoutLoginWelcome'");
    view = finder.findRequiredView(source, R.id.slideLayoutLoginInfo, "field 'slideLayoutLoginInfo'");
    target.slideLayoutLoginInfo = finder.castView(view, R.id.slideLayoutLoginInfo, "field 'slideLayoutLoginInfo'");
    // One lookup serves both the searchText field and its editor-action listener, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.searchText, "field 'searchText' and method 'searchTextOnEditorAction'");
    target.searchText = finder.castView(view, R.id.searchText, "field 'searchText'");
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() { @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
      // Only the action id reaches searchTextOnEditorAction; the TextView and KeyEvent are
      // dropped. The returned boolean tells the editor whether the action was consumed, which the
      // activity reports only for NEXT and DONE.
      return target.searchTextOnEditorAction(p1);
    } });
    view = finder.findRequiredView(source, R.id.memberId, "field 'memberId'");
    target.memberId = finder.castView(view, R.id.memberId, "field 'memberId'");
    view = finder.findRequiredView(source, R.id.memberIcon, "field 'memberIcon'");
    target.memberIcon = finder.castView(view, R.id.memberIcon, "field 'memberIcon'");
    // All seven action-bar buttons share one handler that switches on view id.
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself after
    // the previous one, so a quick double tap runs doClick once.
    view = finder.findRequiredView(source, R.id.btnBack, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnLogo, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnSlide, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnSearchView, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnSearch, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnSearchCancel, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.slideClose, "method 'fduActionBarOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduActionBarOnClicked(p0);
    } });
    // The nine fixed slide-menu rows call a handler that takes a ViewGroup. castParam casts the
    // clicked View first, and a row that is not a ViewGroup fails here with a message naming
    // doClick and the handler.
    view = finder.findRequiredView(source, R.id.scm01, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm06, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm07, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm08, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm09, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm10, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm11, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm12, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm13, "method 'fduFixSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduFixSlideMenuOnClicked", 0));
    } });
    // These four rows expand or collapse sub-menu groups. The activity maps scm02..scm05 to list
    // positions 0..3, matching the order of fduSubMenuGroups built below.
    view = finder.findRequiredView(source, R.id.scm02, "method 'fduAlterSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduAlterSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduAlterSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm03, "method 'fduAlterSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduAlterSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduAlterSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm04, "method 'fduAlterSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduAlterSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduAlterSlideMenuOnClicked", 0));
    } });
    view = finder.findRequiredView(source, R.id.scm05, "method 'fduAlterSlideMenuOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduAlterSlideMenuOnClicked(finder.<ViewGroup>castParam(p0, "doClick", 0, "fduAlterSlideMenuOnClicked", 0));
    } });
    // Login, register, points and the three fixed menu entries all go to
    // fduFixedSlideButtonOnClicked. That handler picks either a URL or the login screen by view
    // id.
    view = finder.findRequiredView(source, R.id.btnLogin, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnRegist, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.btnMyPoint, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.fixedMenu01, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.fixedMenu02, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    view = finder.findRequiredView(source, R.id.fixedMenu03, "method 'fduFixedSlideButtonOnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) {
      target.fduFixedSlideButtonOnClicked(p0);
    } });
    // The list order scm02s, scm03s, scm04s, scm05s matters. The activity indexes it 0..3 both
    // when toggling groups and when filling them from the category codes, so reordering these
    // lines would route menus to the wrong group.
    target.fduSubMenuGroups = Finder.listOf(
        finder.<ViewGroup>findRequiredView(source, R.id.scm02s, "field 'fduSubMenuGroups'"),
        finder.<ViewGroup>findRequiredView(source, R.id.scm03s, "field 'fduSubMenuGroups'"),
        finder.<ViewGroup>findRequiredView(source, R.id.scm04s, "field 'fduSubMenuGroups'"),
        finder.<ViewGroup>findRequiredView(source, R.id.scm05s, "field 'fduSubMenuGroups'")
    );
    // Strings come from the binding source's context. That makes the URL fields ready as soon as
    // bind returns, before onCreate starts the login check and the web client that read them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.fduUrl = res.getString(R.string.fdu_url);
    target.fduSearchUrl = res.getString(R.string.url_search);
    target.catemenuUrl = res.getString(R.string.catemenu_url);
    target.logoutUrl = res.getString(R.string.url_logout);
    target.loginCheckUrl = res.getString(R.string.url_logincheck);
    target.loginUrl = res.getString(R.string.url_login);
    target.refererUrl = res.getString(R.string.url_referer);
    // The resource ids url_logincheck and url_LoginCheck differ only by case and fill two
    // different fields, loginCheckUrl and qqloginCheckUrl.
    target.qqloginCheckUrl = res.getString(R.string.url_LoginCheck);
    target.url_LoginCheckTest = res.getString(R.string.url_LoginCheckTest);
    target.qqLoginRefer = res.getString(R.string.qq_login);
  }

  /**
   * Only the view fields and the sub-menu list are cleared. The string fields keep their values,
   * and the listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.progress = null;
    target.dlDrawer = null;
    target.toolbar = null;
    target.actionLayout = null;
    target.searchLayout = null;
    target.slideLayoutLoginWelcome = null;
    target.slideLayoutLoginInfo = null;
    target.searchText = null;
    target.memberId = null;
    target.memberIcon = null;
    target.fduSubMenuGroups = null;
  }
}
