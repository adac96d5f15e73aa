// Stand-in for the Android support library's AppCompatActivity: hands its action bar calls on to
// the framework's Activity.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the framework ActionBar, not the library's.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
