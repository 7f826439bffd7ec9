package kr.co.galtatro.util;

import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.InputMethodManager;

public class DrawerUtils {
    /**
     * This toggles: it closes the drawer if open, otherwise opens it.
     */
    public static void onDrawerSlide(DrawerLayout mDrawerLayout, int Gravity) {
        if(mDrawerLayout.isDrawerOpen(Gravity)) {
            mDrawerLayout.closeDrawer(Gravity);
        } else {
            mDrawerLayout.openDrawer(Gravity);
        }
    }

    public static void showKeyPad(InputMethodManager mgr) {
        // toggleSoftInput toggles, so an already shown keypad may be hidden.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyPad(InputMethodManager mgr, IBinder view) {
        mgr.hideSoftInputFromWindow(view, 0);
    }
}
