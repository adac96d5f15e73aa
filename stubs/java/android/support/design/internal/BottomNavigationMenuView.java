// Stand-in for the Android support design library's BottomNavigationMenuView: the row that holds
// BottomNavigationView's item views. Every item shows its label here, shifting or not.
package android.support.design.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

public class BottomNavigationMenuView extends LinearLayout {

    /**
     * Never read here, unlike in the library.
     */
    private boolean mShiftingMode = true;

    public BottomNavigationMenuView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
