package kr.co.galtatro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class WebUtils {
    /**
     * Removes the WebView's session cookies, then calls the callback.
     */
    public static void removeSessionCookie(ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeSessionCookies(callback);
    }

    public static void putPreferenceEditor(SharedPreferences pref, String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public static void clearPreferenceEditor(SharedPreferences pref) {
        pref.edit().clear().commit();
    }

    /**
     * Sets each "name=value" for the url in the WebView's cookie manager; a null entry is passed over.
     */
    public static void setCookies(Context context, String url, String[] cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            if (cookie != null) {
                cookieManager.setCookie(url, cookie);
            }
        }
    }
}
