/*
 * Robolectric tests of the first two screens. The splash hands over to MainActivity only once its
 * delay has passed. A gallery pick travels from MainActivity's picker intent, through a registered
 * content stream, into AppData.image and on to the editor.
 */
package com.midevex.focusphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainActivityAfterItsDelay() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Nothing is started while the delay is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper 3 seconds runs the runnable delayed by 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pickedPhotoBecomesTheImageAndOpensTheEditor() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Any content URI works here; it only has to match the stream registered for it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Makes openInputStream return these JPEG bytes for this URI.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers RESULT_OK with the URI as the picked data, which drives onActivityResult.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // 40 by 30 shows that the picked file's decode reached AppData.image.
        assertEquals(40, AppData.image.getWidth());
        assertEquals(30, AppData.image.getHeight());
        assertEquals(EditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
