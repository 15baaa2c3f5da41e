/*
 * Stand-in for the support library's ActionBar, served with AppCompatActivity only as an AAR. Only
 * hiding is called; it hands on to the platform action bar.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void hide() {
        actionBar.hide();
    }
}
