// Stand-in for the Android support design library's BottomNavigationItemView: one item's label,
// with the item's id so that it can be found and tapped.
package android.support.design.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationItemView extends TextView {

    private final MenuItem itemData;

    public BottomNavigationItemView(Context context, MenuItem itemData) {
        super(context);
        this.itemData = itemData;
        setId(itemData.getItemId());
        setText(itemData.getTitle());
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Ignored here; the library's item view stores it.
     */
    public void setShiftingMode(boolean enabled) {
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public MenuItem getItemData() {
        return itemData;
    }
}
