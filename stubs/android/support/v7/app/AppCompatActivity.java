/*
 * Stand-in for the support library's AppCompatActivity, which is served only as an AAR that needs
 * its own resources and an AppCompat theme. It hands on to the platform Activity and its action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * The action bar, or null when the theme has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
