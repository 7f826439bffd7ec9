/*
 * Robolectric tests of the main screen against ShopSupport's local shop server. They drive the
 * WebView, its WebViewClient and its WebChromeClient through Robolectric shadows, and check what
 * was loaded or posted. Also covered are the drawer and its category groups, search, the back key,
 * the member panel shown after auto-login or from session data, and the cookie and session calls.
 * Replies from the server reach the screen through the main looper, so tests that depend on the
 * server poll with waitFor, or sleep and idle, before asserting.
 */
package kr.co.galtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.galtatro.client.FduLoginClient;
import kr.co.galtatro.client.FduPostVar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopSupport {

    @Test
    public void launchLoadsHomeWithAppHeadersAndCookies() {
        MainActivity main = launch();

        assertEquals(home, loaded(main));
        // The first home load carries the isappl and device headers, and the same pairs are also
        // set as cookies for the home URL.
        assertEquals("true", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("isappl"));
        assertEquals("android", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("device"));
        String cookies = CookieManager.getInstance().getCookie(home);
        assertTrue(cookies, cookies.contains("isappl=true") && cookies.contains("device=android"));
    }

    @Test
    public void autoLoginShowsMemberAndPostsLogin() throws Exception {
        // A saved id and password make the launch log in by itself, so the test waits until the
        // WebView has been handed a post.
        saveLogin("lee", "lee1234");
        final MainActivity main = launch();
        waitFor(() -> posted(main).postedUrl != null);

        assertEquals("你好,lee", main.memberId.getText().toString());
        assertEquals(View.VISIBLE, main.slideLayoutLoginInfo.getVisibility());
        assertEquals(View.INVISIBLE, main.slideLayoutLoginWelcome.getVisibility());
        // lee gets the vip icon here, while kim gets memicon_normal in the login tests, so the
        // icon follows the member's reply.
        assertEquals(R.drawable.memicon_vip, shadowOf(main.memberIcon.getBackground()).getCreatedFromResId());
        assertEquals(home, posted(main).postedUrl);
        assertTrue(posted(main).postedData, posted(main).postedData.contains("login_id=lee"));
    }

    @Test
    public void autoLoginRefusedAlertsShopMessageAndOkLoadsHome() throws Exception {
        // The server refuses this password and its own message is shown. Nothing is loaded until
        // the alert's OK is pressed, which loads home and resets the greeting to hello.
        saveLogin("kim", "wrong");
        MainActivity main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码错误", shadowOf(alert).getMessage().toString());
        assertNull(loaded(main));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(home, loaded(main));
        assertEquals(context.getString(R.string.hello), main.memberId.getText().toString());
    }

    @Test
    public void categoryMenuFillsGroupsAndLoadsCategory() throws Exception {
        final MainActivity main = launch();
        // The category menu arrives from the server after launch; the fourth group being filled is
        // taken as the sign that all four are.
        waitFor(() -> main.fduSubMenuGroups.get(3).getChildCount() > 0);

        String[] firsts = {"面霜", "口红", "沐浴露", "男士洁面"};
        for (int i = 0; i < 4; i++) {
            assertEquals(firsts[i], ((TextView) main.fduSubMenuGroups.get(i).getChildAt(0)).getText().toString());
        }
        assertEquals(2, main.fduSubMenuGroups.get(0).getChildCount());
        main.dlDrawer.openDrawer(Gravity.RIGHT);
        settle(main.dlDrawer);
        main.fduSubMenuGroups.get(1).getChildAt(1).performClick();
        settle(main.dlDrawer);
        // Clicking the second entry of group two loads the product list for its category and
        // closes the drawer, e.g. home + ?menuType=product&mode=list&cate=004002.
        assertEquals(home + "?menuType=product&mode=list&cate=004002", loaded(main));
        assertFalse(main.dlDrawer.isDrawerOpen(Gravity.RIGHT));

        // a shop that takes the requests (auto-login, menu) and never answers: the screen still comes up at once
        saveLogin("kim", "kim1234");
        // The server is stopped first to free its port for the socket below.
        shop.stop(0);
        // Binding a ServerSocket without ever calling accept lets the OS queue connections that
        // never get a reply.
        try (ServerSocket stalled = new ServerSocket(URI.create(home).getPort())) {
            long start = System.currentTimeMillis();
            launch();
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    @Test
    public void drawerTogglesAndMenusLoadTheirPages() {
        MainActivity main = launch();
        View menu = main.findViewById(R.id.btnSlide);

        // btnSlide opens the right drawer when it is closed and closes it when it is open, while
        // slideClose only closes it.
        click(menu);
        settle(main.dlDrawer);
        assertTrue(main.dlDrawer.isDrawerOpen(Gravity.RIGHT));
        click(menu);
        settle(main.dlDrawer);
        assertFalse(main.dlDrawer.isDrawerOpen(Gravity.RIGHT));
        click(menu);
        settle(main.dlDrawer);
        click(main.findViewById(R.id.slideClose));
        settle(main.dlDrawer);
        assertFalse(main.dlDrawer.isDrawerOpen(Gravity.RIGHT));

        // Each pair is a menu view and the path resource appended to home; scm01 is checked apart
        // because it loads home itself.
        int[][] pages = {
                {R.id.scm06, R.string.url_scm06}, {R.id.scm07, R.string.url_scm07}, {R.id.scm08, R.string.url_scm08},
                {R.id.scm09, R.string.url_scm09}, {R.id.scm10, R.string.url_scm10}, {R.id.scm11, R.string.url_scm11},
                {R.id.scm12, R.string.url_scm12}, {R.id.scm13, R.string.url_scm13},
                {R.id.btnRegist, R.string.url_regist}, {R.id.btnMyPoint, R.string.url_mypoint},
                {R.id.fixedMenu01, R.string.url_fixed01}, {R.id.fixedMenu02, R.string.url_fixed02},
                {R.id.fixedMenu03, R.string.url_fixed03}};
        for (int[] p : pages) {
            click(main.findViewById(p[0]));
            assertEquals(page(p[1]), loaded(main));
        }
        click(main.findViewById(R.id.scm01));
        assertEquals(home, loaded(main));
    }

    @Test
    public void groupsToggleAndClosingTheDrawerClosesThem() {
        MainActivity main = launch();
        // scm02 to scm05 open fduSubMenuGroups 0 to 3 in that order, and a second click on scm03
        // hides group 1 again.
        int[] groups = {R.id.scm02, R.id.scm03, R.id.scm04, R.id.scm05};

        for (int i = 0; i < 4; i++) {
            click(main.findViewById(groups[i]));
            assertEquals(View.VISIBLE, main.fduSubMenuGroups.get(i).getVisibility());
        }
        click(main.findViewById(R.id.scm03));
        assertEquals(View.GONE, main.fduSubMenuGroups.get(1).getVisibility());

        // Closing the drawer collapses every group, even those left open.
        main.dlDrawer.openDrawer(Gravity.RIGHT);
        settle(main.dlDrawer);
        main.dlDrawer.closeDrawer(Gravity.RIGHT);
        settle(main.dlDrawer);
        for (ViewGroup group : main.fduSubMenuGroups) {
            assertEquals(View.GONE, group.getVisibility());
        }
    }

    @Test
    public void loginButtonOpensLoginScreen() {
        MainActivity main = launch();

        click(main.findViewById(R.id.btnLogin));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchLoadsKeywordFromButtonOrKeyboardAndCancelHidesBar() {
        MainActivity main = launch();
        String search = page(R.string.url_search);

        click(main.findViewById(R.id.btnSearchView));
        assertEquals(View.VISIBLE, main.searchLayout.getVisibility());
        assertEquals(View.GONE, main.actionLayout.getVisibility());
        // A keyword of blanks alone loads nothing and keeps the search bar open, so home remains
        // the last URL.
        main.searchText.setText("   ");
        click(main.findViewById(R.id.btnSearch));
        assertEquals(home, loaded(main));
        assertEquals(View.VISIBLE, main.searchLayout.getVisibility());

        main.searchText.setText("面霜");
        click(main.findViewById(R.id.btnSearch));
        // The keyword is URL-encoded in UTF-8 after the url_search path: 面霜 becomes
        // %E9%9D%A2%E9%9C%9C.
        assertEquals(search + "%E9%9D%A2%E9%9C%9C", loaded(main));
        assertEquals(View.GONE, main.searchLayout.getVisibility());
        assertEquals(View.VISIBLE, main.actionLayout.getVisibility());

        click(main.findViewById(R.id.btnSearchView));
        main.searchText.setText("lip");
        // The keyboard's DONE and NEXT actions search like the button; GO does nothing, so the
        // last URL stays search + next.
        main.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(search + "lip", loaded(main));
        main.searchText.setText("next");
        main.searchText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(search + "next", loaded(main));
        main.searchText.setText("go");
        main.searchText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(search + "next", loaded(main));

        click(main.findViewById(R.id.btnSearchView));
        click(main.findViewById(R.id.btnSearchCancel));
        assertEquals(View.GONE, main.searchLayout.getVisibility());
        assertEquals(View.VISIBLE, main.actionLayout.getVisibility());
    }

    @Test
    public void topBarBackGoesBackAndLogoLoadsHome() {
        MainActivity main = launch();
        // The shadow's canGoBack is set by hand because there is no real history, so btnBack calls
        // goBack exactly once.
        main.fduRequestURL("?page");
        shadowOf(main.webView).setCanGoBack(true);

        click(main.findViewById(R.id.btnBack));
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        click(main.findViewById(R.id.btnLogo));
        assertEquals(home, loaded(main));
    }

    @Test
    public void backKeyGoesBackThenToastsThenAsksToExit() {
        MainActivity main = launch();

        shadowOf(main.webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());

        // Without history, the first back shows the R.string.back toast and no dialog. The second
        // shows the exit dialog, and only its OK finishes the activity.
        shadowOf(main.webView).setCanGoBack(false);
        main.onBackPressed();
        assertEquals(context.getString(R.string.back), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.exit), shadowOf(alert).getMessage().toString());
        assertFalse(main.isFinishing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageLinksOpenOutsideOrLoginOrLoadWithHeaders() {
        MainActivity main = launch();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();

        // A weixin: scheme and a weibo.com page both leave the app through an ACTION_VIEW intent,
        // and the WebView's last URL stays home.
        for (String outside : new String[]{"weixin://dl/chat", "http://weibo.com/shopaccount1/1"}) {
            assertTrue(client.shouldOverrideUrlLoading(main.webView, outside));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(outside), intent.getData());
        }
        assertEquals(home, loaded(main));

        // Shop URLs whose query is the login or logincheck path open LoginActivity instead of
        // being loaded.
        for (int end : new int[]{R.string.url_login, R.string.url_logincheck}) {
            assertTrue(client.shouldOverrideUrlLoading(main.webView, home + "?" + context.getString(end)));
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(home, loaded(main));

        // Other shop pages are loaded by the app itself with the isappl header, and
        // shouldOverrideUrlLoading still returns true.
        String other = home + "?menuType=product&mode=view&id=7";
        assertTrue(client.shouldOverrideUrlLoading(main.webView, other));
        assertEquals(other, loaded(main));
        assertEquals("true", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("isappl"));

        // another site's page loads without the app headers
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "http://other.example/page"));
        assertEquals("http://other.example/page", loaded(main));
        assertNull(shadowOf(main.webView).getLastAdditionalHttpHeaders());

        // a scheme that no installed app takes leaves the app running
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity matches, so this passes
        // only if the client catches that and still returns true.
        assertTrue(client.shouldOverrideUrlLoading(main.webView, "nothing-installed://open"));
    }

    @Test
    public void refererLinkOpensLoginWithPageToReturnTo() throws Exception {
        MainActivity main = launch();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();
        String referer = context.getString(R.string.url_referer);

        // The link's page becomes the login screen's return page only for a shop product URL like
        // RETURN_PAGE. A member page, the bare site root and an empty value all fall back to home.
        String[][] cases = {{RETURN_PAGE, RETURN_PAGE}, {"https://www.store.example/?menuType=member&mode=x", home},
                {"http://www.store.example/", home}, {"", home}};
        for (String[] c : cases) {
            // The page goes in URL-encoded after the url_referer prefix, e.g. url_referer +
            // https%3A%2F%2Fwww.store.example%2F%3FmenuType%3Dproduct...
            assertTrue(client.shouldOverrideUrlLoading(main.webView, referer + URLEncoder.encode(c[0], "UTF-8")));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[1], intent.getStringExtra(LoginActivity._REFERER_URL));
        }
    }

    @Test
    public void logoutLinkClearsSavedLoginAndShowsWelcome() throws Exception {
        saveLogin("kim", "kim1234");
        final MainActivity main = launch();
        waitFor(() -> main.slideLayoutLoginInfo.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.slideLayoutLoginInfo.getVisibility());

        // Following the logout link clears the saved login and resets the drawer to the welcome
        // state at once, then still loads the link.
        String logout = home + "?" + context.getString(R.string.url_logout);
        assertTrue(shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, logout));
        assertNull(saved(FduLoginClient._KEY_USER_ID));
        assertEquals(View.VISIBLE, main.slideLayoutLoginWelcome.getVisibility());
        assertEquals(View.INVISIBLE, main.slideLayoutLoginInfo.getVisibility());
        assertEquals(context.getString(R.string.hello), main.memberId.getText().toString());
        assertEquals(logout, loaded(main));
    }

    @Test
    public void progressBarShowsFollowsAndHides() {
        MainActivity main = launch();
        WebViewClient client = shadowOf(main.webView).getWebViewClient();

        client.onPageStarted(main.webView, home, null);
        assertEquals(View.VISIBLE, main.progress.getVisibility());
        shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 42);
        assertEquals(42, main.progress.getProgress());
        client.onPageFinished(main.webView, home);
        assertEquals(View.GONE, main.progress.getVisibility());
    }

    @Test
    public void fileFieldOpensChooserAndChosenFileGoesBack() {
        MainActivity main = launch();
        // A one-slot holder, because the anonymous callback can only write through an effectively
        // final variable.
        final Uri[][] chosen = new Uri[1][];
        final Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The test checks that the started intent is the one createIntent returns; the other
        // methods only complete the abstract class.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public Intent createIntent() { return pick; }
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
        };

        assertTrue(shadowOf(main.webView).getWebChromeClient().onShowFileChooser(main.webView, new ValueCallback<Uri[]>() {
            @Override public void onReceiveValue(Uri[] value) { chosen[0] = value; }
        }, params));
        assertEquals(pick, shadowOf(main).getNextStartedActivityForResult().intent);

        Uri file = Uri.parse("content://media/1");
        // Answering REQUEST_SELECT_FILE with RESULT_OK passes the picked Uri to the WebView's
        // callback, through the parseResult shadow in ShopSupport.
        main.onActivityResult(MainActivity.REQUEST_SELECT_FILE, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void loginCheckPageHandsSessionToDrawer() throws Exception {
        final MainActivity main = launch();
        String check = context.getString(R.string.url_LoginCheck);
        String kim = "{\"SESSION\":[{\"member_login\":true,\"member_id\":\"kim\",\"member_group\":\"001\"}]}";
        WebViewClient client = shadowOf(main.webView).getWebViewClient();

        // another site's page can't hand a session in
        client.onPageStarted(main.webView, "http://other.example/", null);
        getHtml(main, "<pre>" + kim + "</pre>");
        assertNull(FduPostVar.getSessionInfo());

        // Finishing the url_LoginCheck page makes the client run javascript that passes the page's
        // HTML to the Android interface's getHtml.
        client.onPageStarted(main.webView, check, null);
        client.onPageFinished(main.webView, check);
        assertTrue(loaded(main).startsWith("javascript:window.Android.getHtml("));

        String nobody = "{\"SESSION\":[{\"member_login\":false,\"member_id\":\"\",\"member_group\":\"\"}]}";
        // The JSON is taken from inside the pre element and stored as is, and a session with
        // member_login false leaves the member panel hidden.
        getHtml(main, "<head></head><body><pre>" + nobody + "</pre></body>");
        assertEquals(nobody, FduPostVar.getSessionInfo());
        // The sleep and idle let work from another thread reach the main looper before the check.
        Thread.sleep(100);
        idle();
        assertEquals(View.INVISIBLE, main.slideLayoutLoginInfo.getVisibility());

        // A logged-in session shows kim in the drawer and makes the app post to home.
        getHtml(main, "<head></head><body><pre>" + kim + "</pre></body>");
        waitFor(() -> main.slideLayoutLoginInfo.getVisibility() == View.VISIBLE);
        assertEquals("你好,kim", main.memberId.getText().toString());
        assertEquals(home, posted(main).postedUrl);
    }

    private static void getHtml(MainActivity main, String html) throws Exception {
        // The object registered under the name Android is fetched from the shadow, and its getHtml
        // is invoked by reflection, as a page's script would call it.
        Object android = shadowOf(main.webView).getJavascriptInterface("Android");
        Method getHtml = android.getClass().getMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(android, html);
    }

    @Test
    public void syncCookieThenSessionFetchWithShopCookie() throws Exception {
        final MainActivity main = launch();

        // setSyncCookie leaves the server's session cookie both in FduPostVar and in the cookie
        // manager for home.
        main.setSyncCookie();
        String cookie = FduPostVar.getDomainCookies();
        assertTrue(cookie, cookie.startsWith("SHOPSESSID="));
        assertTrue(CookieManager.getInstance().getCookie(home).contains(cookie));

        // the member logs in within that shop session
        HttpURLConnection con = (HttpURLConnection) new URL(home).openConnection();
        // The Cookie header is set by hand so that this request joins the session that
        // setSyncCookie saw.
        con.setDoOutput(true);
        con.setRequestProperty("Cookie", cookie);
        try (OutputStream out = con.getOutputStream()) {
            out.write("menuType=member&act=login&login_id=kim&login_pwd=kim1234".getBytes());
        }
        assertEquals(200, con.getResponseCode());

        // qqLoginUrlFn fills the private sessionData field later, so the test polls it by
        // reflection until it is set.
        main.qqLoginUrlFn();
        waitFor(() -> sessionData(main) != null);
        assertTrue(sessionData(main), sessionData(main).contains("\"member_id\":\"kim\""));

        // Once the session has been fetched, memberSessionCheck ends by loading home in the
        // WebView.
        main.memberSessionCheck();
        assertEquals(home, loaded(main));
    }

    @Test
    public void sessionFetchSkippedWhileMemberShown() throws Exception {
        saveLogin("kim", "kim1234");
        final MainActivity main = launch();
        waitFor(() -> main.slideLayoutLoginInfo.getVisibility() == View.VISIBLE);

        // With a member already shown in the panel, qqLoginUrlFn fetches nothing. The sleep and
        // idle give any fetch time to land before sessionData is checked as null.
        main.qqLoginUrlFn();
        Thread.sleep(200);
        idle();
        assertNull(sessionData(main));
    }

    /** What qqLoginUrlFn's fetch left for the activity */
    private static String sessionData(MainActivity main) throws Exception {
        // sessionData is private, so it is read by reflection.
        Field sessionData = MainActivity.class.getDeclaredField("sessionData");
        sessionData.setAccessible(true);
        return (String) sessionData.get(main);
    }
}
