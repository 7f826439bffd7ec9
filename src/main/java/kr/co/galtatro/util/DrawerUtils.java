/*
 * Static helpers that flip a drawer's open state and show or hide the soft keyboard.
 */
package kr.co.galtatro.util;

import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.InputMethodManager;

public class DrawerUtils {
    public static void toggleDrawer(DrawerLayout drawerLayout, int gravity) {
        // Checks only the drawer at this gravity, so each side of the layout toggles
        // independently.
        if(drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.closeDrawer(gravity);
        } else {
            drawerLayout.openDrawer(gravity);
        }
    }

    public static void showKeyPad(InputMethodManager mgr) {
        // Toggles the keyboard with forced-show flags instead of calling a direct show method.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyPad(InputMethodManager mgr, IBinder windowToken) {
        // Flag 0 sets no hide condition; windowToken names the window whose input is dismissed.
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }
}
