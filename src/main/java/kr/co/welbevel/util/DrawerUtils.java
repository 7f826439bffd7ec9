/*
 * Static helpers for a navigation drawer and the soft keyboard. toggleDrawer closes the drawer at
 * the given gravity when open and opens it otherwise. showKeyPad forces the keyboard up, and
 * hideKeyPad hides it for a window token.
 */
package kr.co.welbevel.util;

import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.view.inputmethod.InputMethodManager;

public class DrawerUtils {

	public static void toggleDrawer( DrawerLayout drawerLayout, int gravity ) {

		if ( drawerLayout.isDrawerOpen(gravity)  ){
			drawerLayout.closeDrawer(gravity);
		}else {
			drawerLayout.openDrawer(gravity);
		}

	}

    public static void showKeyPad( InputMethodManager imm ) {

        // toggleSoftInput hides the keyboard when it is already showing, so this call toggles
        // rather than only shows.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY );

    }

    public static void hideKeyPad( InputMethodManager imm, IBinder windowToken ) {

        imm.hideSoftInputFromWindow( windowToken, 0 );

    }

}
