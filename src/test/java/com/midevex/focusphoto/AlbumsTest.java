/*
 * Robolectric tests of the album flow. Each test writes real JPEG files into the Focus Photo
 * folder and reaches Albums the way a user does, through MainActivity's button. It then checks
 * Albums' static fields (imagePaths, recyclerView, emptyView) and what they draw. Every test opens
 * Albums first so those fields are filled, and idles the main looper before checking visibility so
 * posted work has run.
 */
package com.midevex.focusphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /** Writes a 60x40 JPEG into the app's folder, as the editor saves one. */
    static File photo(String name) throws IOException {
        // mkdirs does no harm when the folder already exists, as on the second call within a test.
        File folder = new File(Environment.getExternalStorageDirectory(), "Focus Photo");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap compressed at quality 90. Only its 60-pixel width is checked later,
            // to prove the file itself was decoded.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens Albums with MainActivity's album button. */
    static Albums openAlbums() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_albums).performClick();
        // Replays the intent the button started into a real Albums, so the button's wiring is
        // covered too.
        Albums albums = Robolectric.buildActivity(Albums.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs whatever Albums posted during setup, so the grid holds its rows before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return albums;
    }

    static void assertGridShown(boolean shown) {
        // Idles first, so visibility changes posted after an update have been applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown ? View.VISIBLE : View.GONE, Albums.recyclerView.getVisibility());
        // Shown means grid VISIBLE and empty picture GONE; not shown is the reverse.
        assertEquals(shown ? View.GONE : View.VISIBLE, Albums.emptyView.getVisibility());
    }

    @Test
    public void showsSavedJpgPhotosInTwoColumnsWithBannerAndBackArrow() throws IOException {
        File first = photo("Image_1.jpg");
        File second = photo("Image_2.jpg");
        // The .png in the same folder is expected to be missing from imagePaths: only the .jpg
        // files are listed.
        photo("Image_3.png");
        Albums albums = openAlbums();

        // Compared as sets, since the order of the listing is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), second.getPath())), new HashSet<>(Albums.imagePaths));
        assertGridShown(true);
        // The two columns come from the layout manager's span count.
        assertEquals(2, Albums.recyclerView.getNumColumns());
        assertEquals(2, Albums.recyclerView.getChildCount());
        // The cell shows the decoded 60 by 40 file.
        assertEquals(60, ((BitmapDrawable) ((ImageView) Albums.recyclerView.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        assertEquals(View.VISIBLE, albums.findViewById(R.id.banner_lay_viewfilet1).getVisibility());
        // The online case: an AdView was added to the banner container.
        assertTrue(((ViewGroup) albums.findViewById(R.id.banner_viewfile)).getChildAt(0) instanceof AdView);

        ViewGroup toolbar = albums.findViewById(R.id.toolbar_album);
        // The toolbar's back arrow is its ImageButton child; clicking it should finish Albums.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(albums.isFinishing());
    }

    @Test
    public void showsTheEmptyPictureAndNoBannerWhenEmptyAndOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, ConnectionDetector reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Albums albums = openAlbums();

        // No photos were written, so the empty picture shows instead of the grid.
        assertGridShown(false);
        assertEquals(View.GONE, albums.findViewById(R.id.banner_lay_viewfilet1).getVisibility());
    }

    @Test
    public void tapOnAPhotoOpensTheResultScreenWithIt() throws IOException {
        File saved = photo("Image_1.jpg");
        Albums albums = openAlbums();

        View row = Albums.recyclerView.getChildAt(0);
        // The centre of the first cell, so findChildViewUnder finds that cell.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the same spot, 10 ms apart, stay within GestureDetector's tap time
        // and slop, so it reports a single tap and the listener calls onClick.
        Albums.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Albums.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        Intent result = shadowOf(albums).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), result.getComponent().getClassName());
        // The extra carries the same path Albums listed for the file.
        assertEquals(saved.getPath(), result.getStringExtra("final_image_path"));
    }

    @Test
    public void resultScreenShowsThePhotoAndDeleteDropsItFromTheGrid() throws IOException {
        File deleted = photo("Image_1.jpg");
        File kept = photo("Image_2.jpg");
        // Albums is opened first so that its static grid exists when the result screen calls
        // update.
        openAlbums();

        // Builds the result screen directly with the path, as Albums would send it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalScreenActivity.class).putExtra("final_image_path", deleted.getPath());
        FinalScreenActivity result = Robolectric.buildActivity(FinalScreenActivity.class, intent).setup().get();
        ImageView image = result.findViewById(R.id.final_image);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        result.findViewById(R.id.btn_delete).performClick();
        assertFalse(deleted.exists());
        // Only the kept file's path remains, so Delete removed exactly one entry.
        assertEquals(Collections.singletonList(kept.getPath()), Albums.imagePaths);
        assertGridShown(true);
        assertEquals(1, Albums.recyclerView.getChildCount());
        assertTrue(result.isFinishing());
    }

    @Test
    public void updateAddsOrRemovesOnePathAndRedraws() throws IOException {
        // Albums opens before the photo exists, so the path can reach the grid only through
        // update.
        openAlbums();
        String path = photo("Image_1.jpg").getPath();

        // false adds the path, giving one row.
        Albums.update(path, false);
        assertGridShown(true);
        assertEquals(1, Albums.recyclerView.getChildCount());

        // true removes it again, and the empty state returns.
        Albums.update(path, true);
        assertGridShown(false);
        assertTrue(Albums.imagePaths.isEmpty());
    }
}
