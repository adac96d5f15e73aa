// Stand-in for the Android support library's StaggeredGridLayoutManager: a grid of spanCount
// columns; only the vertical orientation is shown.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Orientation is ignored, unlike the library's class.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount);
    }
}
