// Stand-in for the Android support design library's BottomNavigationView: a row with one item
// view for each item of its app:menu; a tap on an item calls the listener.
package android.support.design.widget;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

public class BottomNavigationView extends FrameLayout {

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PopupMenu popup = new PopupMenu(context, this);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("menu")) {
                popup.inflate(attrs.getAttributeResourceValue(i, 0));
            }
        }
        menu = popup.getMenu();
        BottomNavigationMenuView menuView = new BottomNavigationMenuView(context);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            BottomNavigationItemView itemView = new BottomNavigationItemView(context, item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener's return value is ignored here and no item is marked
                        // checked, unlike the support library, where returning true shows the
                        // tapped item as selected.
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            menuView.addView(itemView);
        }
        addView(menuView);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
