package com.midevex.focusphoto;

import android.graphics.Bitmap;

/**
 * Blurs a photo from its pixels, without RenderScript. Each call returns a new bitmap of the
 * source's size and leaves the source as it is.
 */
public class BlurHelper {

    private static final int RADIUS = 20;

    public Bitmap blur(Bitmap image) {
        return withoutRenderBlur(image);
    }

    /**
     * A box blur of RADIUS pixels, along the rows and then along the columns.
     */
    public Bitmap withoutRenderBlur(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows first: width pixels one apart, lines starting width apart, written into
        // rowsBlurred.
        boxBlur(pixels, rowsBlurred, width, height, 1, width);
        // Then columns: height pixels width apart, lines starting one apart, written back into
        // pixels.
        boxBlur(rowsBlurred, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with the RADIUS pixels on either side along its line, repeating the
     * pixel at each end of the line. A line holds length pixels, step apart; lines start lineStep
     * apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sums = new int[4];
            // Seeds the sums with the window around index 0; indexes past either end clamp to the
            // end pixel.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                add(sums, in[start + Math.max(0, Math.min(i, length - 1)) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                // Each sum is at most 41 * 255 for the 41-pixel window, so each quotient fits its
                // 8 bits.
                out[start + i * step] = (sums[0] / window) << 24 | (sums[1] / window) << 16
                        | (sums[2] / window) << 8 | sums[3] / window;
                // Slides the window one pixel: adds the pixel entering and drops the one leaving.
                add(sums, in[start + Math.min(i + RADIUS + 1, length - 1) * step], 1);
                add(sums, in[start + Math.max(i - RADIUS, 0) * step], -1);
            }
        }
    }

    private static void add(int[] sums, int color, int sign) {
        for (int channel = 0; channel < 4; channel++) {
            // Channel 0 is alpha, then red, green, blue; >>> keeps alpha from sign-extending.
            sums[channel] += sign * (color >>> (24 - 8 * channel) & 0xFF);
        }
    }
}
