/*
 * Robolectric tests of the editor. canvasLayout's background holds the sharp AppData.image, with a
 * blurred copy drawn over it that strokes wipe away. openEditor renders the sharp background alone
 * as a reference, and sharpShare compares a band of the rendered canvas with it pixel by pixel. A
 * checkerboard is used because blurring turns it grey, so a pixel that still matches the reference
 * was revealed, not blurred.
 */
package com.midevex.focusphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    EditActivity editor;
    Bitmap sharp;

    /** A photo of 8-pixel black and white squares: blurred, it turns grey. */
    static Bitmap checkerboard() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // (x/8 + y/8) % 2 flips every 8 pixels in each direction: (0,0) is black, (8,0) is
                // white, (8,8) is black again.
                bitmap.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Before
    public void openEditor() {
        AppData.image = checkerboard();
        editor = Robolectric.setupActivity(EditActivity.class);
        sharp = blank();
        // Drawing only the background into a canvas-sized bitmap gives the sharp reference that
        // every comparison uses.
        editor.canvasLayout.getBackground().setBounds(0, 0, sharp.getWidth(), sharp.getHeight());
        editor.canvasLayout.getBackground().draw(new Canvas(sharp));
    }

    Bitmap blank() {
        // Sized to the laid-out canvasLayout, so the reference and each render line up pixel for
        // pixel.
        return Bitmap.createBitmap(editor.canvasLayout.getWidth(), editor.canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
    }

    Bitmap render() {
        Bitmap bitmap = blank();
        editor.canvasLayout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The share of the canvas' pixels in rows top to top + rows - 1 that show the sharp photo. */
    double sharpShare(int top, int rows) {
        Bitmap shown = render();
        int same = 0;
        for (int y = top; y < top + rows; y++) {
            // Columns 60 to 259, 200 pixels per row, which is why the divisor is 200 times rows.
            for (int x = 60; x < 260; x++) {
                same += shown.getPixel(x, y) == sharp.getPixel(x, y) ? 1 : 0;
            }
        }
        // For example, rows = 10 checks 2000 pixels; 1.0 means all of them match the sharp photo.
        return same / (200.0 * rows);
    }

    /** A finger drag across the canvas along row y. */
    void stroke(float y) {
        editor.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Moves in 10-pixel steps from x 30 to 300, 28 moves in all, which covers the sampled
        // columns 60 to 259.
        for (int x = 30; x <= 300; x += 10) {
            editor.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        editor.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, y, 0));
        // Idles so any redraw posted by the touch handling runs before the next render.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int item) {
        editor.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheSharpPhotoUnderABlurredCopy() {
        assertSame(AppData.image, ((BitmapDrawable) editor.canvasLayout.getBackground()).getBitmap());
        // Under 10% matching means the blurred layer covers the photo at first.
        assertTrue(sharpShare(0, 300) < 0.1);

        Spanned title = (Spanned) editor.toolbar.getTitle();
        assertEquals("Focus Photo", title.toString());
        // The title is a Spanned, and its TypefaceSpan carries EditActivity's shared typeface.
        assertSame(EditActivity.fontTypeface, title.getSpans(0, title.length(), TypefaceSpan.class)[0].getTypeface());
        assertEquals("Clear", ((TextView) editor.findViewById(R.id.clear)).getText().toString());
        assertEquals("Blur", ((TextView) editor.findViewById(R.id.blur)).getText().toString());
        assertEquals("Save", ((TextView) editor.findViewById(R.id.save)).getText().toString());
    }

    @Test
    public void strokeWipesTheBlurAwayAlongItsPath() {
        stroke(100);
        // After a stroke along y = 100, rows 95 to 104 are fully sharp, while rows 200 to 209, far
        // from the path, stay blurred.
        assertEquals(1.0, sharpShare(95, 10), 0);
        assertTrue(sharpShare(200, 10) < 0.1);
    }

    @Test
    public void sliderSetsTheWidthOfLaterStrokes() {
        assertEquals(100, editor.seekBar.getMax());
        assertEquals(30, editor.seekBar.getProgress());
        stroke(60);
        // At progress 30, rows 85 to 88, which are 25 to 28 pixels below a stroke at y = 60, stay
        // blurred.
        assertTrue(sharpShare(85, 4) < 0.1);

        editor.seekBar.setProgress(80);
        stroke(180);
        // At progress 80, the same 25 to 28 pixel offset below a stroke at y = 180 is fully
        // revealed, so the wider brush reaches it.
        assertEquals(1.0, sharpShare(205, 4), 0);
    }

    @Test
    public void blurAndClearChooseWhatLaterStrokesReveal() {
        stroke(100);
        // After Blur, the tap alone leaves the band sharp, but the next stroke over it paints the
        // blur back.
        tap(R.id.blur);
        assertEquals(1.0, sharpShare(95, 10), 0);
        stroke(100);
        assertTrue(sharpShare(95, 10) < 0.1);

        // Clear switches later strokes back to wiping the blur away.
        tap(R.id.clear);
        stroke(100);
        assertEquals(1.0, sharpShare(95, 10), 0);
    }

    @Test
    public void saveWritesTheCanvasAsJpegAndOpensTheResult() {
        // tap idles the looper, so the work that follows the save (toast, media insert, result
        // screen) has run before the checks.
        tap(R.id.save);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Focus Photo").listFiles();
        assertEquals(1, saved.length);
        // The name is Image_ followed by two six-digit groups, for example
        // Image_123456_654321.jpg.
        assertTrue(saved[0].getName().matches("Image_\\d{6}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved JPEG has the canvas's size, so it comes from canvasLayout.
        assertEquals(editor.canvasLayout.getWidth(), jpeg.getWidth());
        assertEquals(editor.canvasLayout.getHeight(), jpeg.getHeight());

        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        // The first content resolver insert records the file's absolute path in the media store's
        // DATA column.
        ContentValues row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), result.getStringExtra("final_image_path"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back shows the exit dialog instead of finishing. Cancel closes it and keeps the editor;
        // Exit finishes it.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void blurAveragesNeighboursAndLeavesTheSourceAlone() {
        Bitmap source = checkerboard();
        Bitmap blurred = new BlurHelper().blur(source);
        // (8,0) is still white in the source, so the blur wrote into a new bitmap.
        assertEquals(Color.WHITE, source.getPixel(8, 0));
        assertEquals(200, blurred.getWidth());
        assertEquals(200, blurred.getHeight());
        for (int[] at : new int[][] {{0, 0}, {100, 100}, {199, 199}, {0, 199}}) {
            int pixel = blurred.getPixel(at[0], at[1]);
            assertEquals(255, Color.alpha(pixel));
            // A red value between 64 and 192 means grey. With RADIUS 20 a window spans 41 pixels,
            // about five 8-pixel squares, so black and white mix. At the corners the edge pixel is
            // repeated; at (0,0) it counts 21 times in a window, yet the result still lands in
            // range.
            assertTrue(Color.red(pixel) > 64 && Color.red(pixel) < 192);
        }
    }
}
