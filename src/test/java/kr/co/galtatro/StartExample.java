/*
 * Reads the shop address from the app's fdu_url string, starts ShopServer on that address's port,
 * builds MainActivity through Robolectric, waits for the category menu to fill, then prints the
 * WebView's last URL and headers, each category entry's text and hint, and the member line. The
 * server is stopped in finally, so the port is freed even if the wait or the printing throws.
 */
package kr.co.galtatro;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopServer;

/** Starts the shop stand-in, launches MainActivity and prints what the screen shows. Run: mvn test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        String shop = RuntimeEnvironment.getApplication().getString(R.string.fdu_url);
        // fdu_url must carry an explicit port: URI.getPort gives -1 otherwise, and binding a
        // socket address to -1 throws.
        HttpServer server = ShopServer.start(URI.create(shop).getPort());
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the category menu arrives from the shop after the screen is up
            ShopSupport.waitFor(() -> main.fduSubMenuGroups.get(3).getChildCount() > 0);
            System.out.println("WebView loaded: " + shadowOf(main.webView).getLastLoadedUrl());
            System.out.println("with headers: " + shadowOf(main.webView).getLastAdditionalHttpHeaders());
            for (ViewGroup group : main.fduSubMenuGroups) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Every child of each group is cast to TextView, so a child of any other view
                    // type ends the run with a ClassCastException.
                    TextView entry = (TextView) group.getChildAt(i);
                    System.out.println("category: " + entry.getText() + " -> " + entry.getHint());
                }
            }
            System.out.println("member line: " + main.memberId.getText());
        } finally {
            server.stop(0);
        }
    }
}
