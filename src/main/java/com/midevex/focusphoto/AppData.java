package com.midevex.focusphoto;

import android.graphics.Bitmap;

/**
 * The photo that the editor works on: MainActivity sets it from the gallery pick, and
 * EditActivity reads it.
 */
public class AppData {

    /**
     * Null until a photo is picked; it is static, so it outlives the activities.
     */
    public static Bitmap image;
}
