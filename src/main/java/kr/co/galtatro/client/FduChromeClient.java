/*
 * Passes each WebView progress report (0 to 100) straight to the ProgressBar given at
 * construction; it only sets the bar's value and never its visibility.
 */
package kr.co.galtatro.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's load progress on the given bar.
 */
public class FduChromeClient extends WebChromeClient {

    private final ProgressBar progress;

    public FduChromeClient(ProgressBar progress) {
        this.progress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progress.setProgress(newProgress);
    }
}
