/*
 * Robolectric tests for the login screen, run against the local shop server that ShopSupport
 * starts. Each test launches MainActivity first, so the result of a login can be checked on it:
 * the member greeting and panel, the URL and form data posted through its WebView, and the id and
 * password kept in preferences. Other tests cover refused, empty and unanswered logins, and the
 * ways of leaving the screen or following its links.
 */
package kr.co.galtatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import java.net.URLEncoder;

import kr.co.galtatro.client.FduLoginClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends ShopSupport {

    /**
     * A null referer opens the screen without the _REFERER_URL extra, which is the case where
     * leaving goes back in history rather than to a page.
     */
    private LoginActivity open(String referer) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (referer != null) {
            intent.putExtra(LoginActivity._REFERER_URL, referer);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and sets the save checkbox, then clicks the login button; click idles the
     * main looper afterwards.
     */
    private static void logIn(LoginActivity login, String id, String password, boolean save) {
        login.loginId.setText(id);
        login.loginPw.setText(password);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(save);
        click(login.findViewById(R.id.btnIn));
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginShowsMemberPostsLoginAndSavesWhenTicked() throws Exception {
        MainActivity main = launch();
        final LoginActivity login = open(null);

        logIn(login, "lee", "lee1234", true);
        // The server's answer reaches the screen only after the click returns, so the test polls
        // until the activity is finishing.
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("你好,lee", main.memberId.getText().toString());
        assertEquals(View.VISIBLE, main.slideLayoutLoginInfo.getVisibility());
        assertEquals(home, posted(main).postedUrl);
        assertTrue(posted(main).postedData, posted(main).postedData.contains("login_pwd=lee1234"));
        assertFalse(posted(main).postedData.contains("isappl"));
        assertEquals("lee", saved(FduLoginClient._KEY_USER_ID));
        assertEquals("lee1234", saved(FduLoginClient._KEY_USER_PW));
    }

    @Test
    public void loginWithRefererPostsPageToReturnToAndSavesNothingUnticked() throws Exception {
        MainActivity main = launch();
        final LoginActivity login = open(RETURN_PAGE);

        logIn(login, "kim", "kim1234", false);
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(R.drawable.memicon_normal, shadowOf(main.memberIcon.getBackground()).getCreatedFromResId());
        // With a referer the posted form ends with the encoded return page, e.g.
        // ...&http_referer=https%3A%2F%2Fwww.store.example%2F%3FmenuType%3Dproduct...
        assertTrue(posted(main).postedData, posted(main).postedData.endsWith("&http_referer=" + URLEncoder.encode(RETURN_PAGE, "UTF-8")));
        assertNull(saved(FduLoginClient._KEY_USER_ID));
    }

    @Test
    public void refusedOrEmptyLoginAlertsAndStays() throws Exception {
        launch();
        LoginActivity login = open(null);

        logIn(login, "kim", "wrong", true);
        // Only the refused login needs the server, so only it is waited for; the empty-field
        // alerts below appear straight after their clicks.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用户名或密码错误", alertMessage());
        logIn(login, "", "kim1234", true);
        assertEquals(context.getString(R.string.input_userId), alertMessage());
        logIn(login, "kim", "", true);
        assertEquals(context.getString(R.string.input_userPw), alertMessage());
        // no answer from the shop
        shop.stop(0);
        logIn(login, "kim", "kim1234", true);
        // With the server stopped the request fails, and the screen shows login_fail, stays open
        // and saves nothing.
        waitFor(() -> context.getString(R.string.login_fail).equals(alertMessage()));
        assertEquals(context.getString(R.string.login_fail), alertMessage());
        assertFalse(login.isFinishing());
        assertNull(saved(FduLoginClient._KEY_USER_ID));
    }

    @Test
    public void leavingGoesBackOrToPageToReturnTo() {
        MainActivity main = launch();

        LoginActivity login = open(null);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals("javascript:history.go(-1);", loaded(main));

        // The top icon and the close icon both act like back: they go back in history without a
        // referer, and load the referer page with one.
        for (int leave : new int[]{R.id.loginTopIcon, R.id.iconClose}) {
            // Loads something else first, so the assertion after the click checks a new load and
            // not the URL left by the step before.
            main.fduRequestURL(null);
            login = open(null);
            click(login.findViewById(leave));
            assertEquals("javascript:history.go(-1);", loaded(main));
            login = open(RETURN_PAGE);
            click(login.findViewById(leave));
            assertTrue(login.isFinishing());
            assertEquals(RETURN_PAGE, loaded(main));
        }
        main.fduRequestURL(null);
        open(RETURN_PAGE).onBackPressed();
        assertEquals(RETURN_PAGE, loaded(main));
    }

    @Test
    public void loginScreenLinksLoadTheirPages() {
        MainActivity main = launch();

        // Each pair is a button and the string resource of the page it should load.
        int[][] links = {{R.id.btnCancel, R.string.qq_login}, {R.id.loginIdSearchButton, R.string.url_idsearch},
                {R.id.loginRegistButton, R.string.url_regist}};
        for (int[] link : links) {
            LoginActivity login = open(null);
            click(login.findViewById(link[0]));
            assertTrue(login.isFinishing());
            String page = context.getString(link[1]);
            // The qq_login string is loaded as it stands, while the other two are paths appended
            // to home.
            assertEquals(link[1] == R.string.qq_login ? page : home + page, loaded(main));
        }
    }
}
