/*
 * Stand-in for the support library's compat activity, which is served only as an AAR that needs
 * its own resources and an AppCompat theme. It hands on to the platform Activity and its action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class c_2 extends Activity {

    /**
     * The compat action bar: only hiding is called.
     */
    public static class a {
        private final ActionBar actionBar;

        a(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void b() {
            actionBar.hide();
        }
    }

    /**
     * The action bar, or null when the theme has none.
     */
    public a g() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
