/*
 * Base class for the Robolectric tests. Before each test it starts a local HTTP server on the port
 * of the fdu_url home address and clears the static cookie and session values in FduPostVar; after
 * each test it stops the server. Two shadows record the WebView's posts and answer file-chooser
 * results. The helpers read the saved login and the last loaded URL, and pump the main looper so
 * that clicks, drawer moves and work from other threads complete.
 */
package kr.co.galtatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.concurrent.Callable;

import kr.co.galtatro.client.FduLoginClient;
import kr.co.galtatro.client.FduPostVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import stubs.ShopServer;

/** Starts the shop stand-in for each test and drives the app's views. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShopSupport.PostRecordingWebView.class, ShopSupport.FileChooserResult.class})
public abstract class ShopSupport {

    /** Records WebView.postUrl, which Robolectric's own shadow leaves out. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The body is decoded with the platform's default charset; the tests only search it
            // for ASCII form fields.
            postedData = new String(postData);
        }
    }

    /** FileChooserParams.parseResult asks the WebView provider, which Robolectric lacks: the chosen file's Uri. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // A cancelled pick or a null intent gives null; otherwise a one-element array, which
            // holds null if the intent carries no data.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** A shop page that the login screen returns to */
    static final String RETURN_PAGE = "https://www.store.example/?menuType=product&mode=view&id=7";

    Context context;
    String home;
    HttpServer shop;

    @Before
    public void startShop() throws Exception {
        context = RuntimeEnvironment.getApplication();
        home = context.getString(R.string.fdu_url);
        // The server listens on the port of the configured home URL, so the app reaches it without
        // any change.
        shop = ShopServer.start(URI.create(home).getPort());
        // FduPostVar holds static state that outlives each activity, so it is reset to keep one
        // test's cookies and session out of the next.
        FduPostVar.setDomainCookies(null);
        FduPostVar.setSessionInfo(null);
    }

    @After
    public void stopShop() {
        shop.stop(0);
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void saveLogin(String id, String password) {
        context.getSharedPreferences(FduLoginClient.PREF_FDU, Context.MODE_PRIVATE).edit()
                .putString(FduLoginClient._KEY_USER_ID, id).putString(FduLoginClient._KEY_USER_PW, password).commit();
    }

    String saved(String key) {
        return context.getSharedPreferences(FduLoginClient.PREF_FDU, Context.MODE_PRIVATE).getString(key, null);
    }

    String page(int path) {
        return home + context.getString(path);
    }

    static String loaded(MainActivity main) {
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    static PostRecordingWebView posted(MainActivity main) {
        // Robolectric hands back the shadow installed through @Config, so the recorded post can be
        // read from it.
        return Shadow.extract(main.webView);
    }

    /** Clicks and idles the main looper, so that ButterKnife takes the next click too. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer only finishes opening or closing when driven. */
    static void settle(DrawerLayout drawer) {
        // 40 steps of 50 ms give the drawer two seconds of clock time to finish moving.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** Waits for work that other threads hand to the main looper. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after 200 polls of 10 ms, about two seconds, without failing, so the caller's
        // own assertion reports the problem.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
