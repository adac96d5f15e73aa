/*
 * Lets the user paint over a photo to choose which parts are sharp and which are blurred, then
 * saves the result as a JPEG. The canvas layout's background holds one image, and a MyView on top
 * draws a second bitmap; its strokes use a CLEAR paint that erases its own pixels, so the
 * background shows through wherever the user paints. The Blur and Clear buttons snapshot the
 * canvas, pass the snapshot to a fresh MyView through the shared backgroundBitmap field, and set
 * the background to the blurred or the sharp AppData.image, so each step builds on the one before.
 * Save writes the canvas into the app's folder on external storage, registers it with MediaStore,
 * and opens FinalScreenActivity with the file path, after an interstitial ad if one is loaded.
 */
package com.midevex.focusphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class EditActivity extends AppCompatActivity {


    /**
     * These static fields can be reached without an instance; onDestroy sets currentActivity and
     * bottomNavigation back to null.
     */
    public static BottomNavigationView bottomNavigation;
    public static Typeface fontTypeface;
    static Activity currentActivity;
    BlurHelper blurHelper;

    ConnectionDetector connectionDetector;

    Toolbar toolbar;
    RelativeLayout mainLayout, canvasLayout, seekBarLayout;
    MyView drawView;
    FileOutputStream outputStream;

    int screenWidth, screenHeight;
    /**
     * Set to the seek bar's progress by setRadius; the actual stroke width comes from the Paint,
     * not from this field.
     */
    private int radius = 20;
    float defaultOffset = 0.0f;

    /**
     * backgroundBitmap belongs to the activity, not to a MyView, so a snapshot stored by setBitmap
     * on one view is the bitmap a newly created MyView draws.
     */
    Bitmap backgroundBitmap, blurredBitmap;
    String savePath;
    File saveDirectory, savedFile;

    SeekBar seekBar;
    /**
     * Keeps the brush size when setupSeekBar runs again after a Blur or Clear tap; it starts at
     * 30, matching the initial stroke width.
     */
    private int seekProgress = 30;
    private int initialProgress = 3;

    Path currentPath;
    Paint paint;

    /**
     * Inserts a MediaStore row pointing at the file, with a JPEG MIME type and the current time as
     * DATE_TAKEN, so gallery apps can list it.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The range is 0 to 100, and each change becomes MyView's stroke width in pixels through
     * setRadius.
     */
    private void setupSeekBar() {
        seekBar.setMax(100);
        // The listener is attached only after this call, so on the first run in onCreate, before
        // drawView exists, setting the progress never reaches drawView.
        seekBar.setProgress(seekProgress);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawView.setRadius(progress);
                seekProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Uses reflection on the private mShiftingMode field so that all bottom items keep fixed
     * widths and labels; if the field is missing, the exception is caught and the bar keeps its
     * default behaviour.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    public void exitDialog() {
        Button btn_exit, btn_cancel;
        final Dialog dialog = new Dialog(EditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        // The dialog is the screen width divided by 1.2; for example, 1080 / 1.2 = 900 px.
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        // Back presses and outside taps don't close the dialog, so only Exit or Cancel can dismiss
        // it.
        dialog.setCancelable(false);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        txt_title.setText("Do you want to exit?");

        btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Cancel");
        btn_exit = dialog.findViewById(R.id.btn_exit);
        btn_exit.setText("Exit");

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Back always asks for confirmation first; the activity finishes only through the dialog's
     * Exit button.
     */
    @Override
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * The static handles to this screen and its views are let go, so they keep no finished
     * screen alive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentActivity = null;
        bottomNavigation = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fontTypeface = Typeface.createFromAsset(getAssets(), "font/AvenirLTStdRoman.otf");

        canvasLayout = findViewById(R.id.rlayout1);
        seekBarLayout = findViewById(R.id.seekbarlayout);
        mainLayout = findViewById(R.id.mainl);

        blurHelper = new BlurHelper();
        currentActivity = this;
        seekBar = findViewById(R.id.seek);
        // setupSeekBar, called further down, resets the maximum to 100 and the progress to
        // seekProgress.
        seekBar.setMax(15);
        seekBar.setProgress(initialProgress);

        savePath = Environment.getExternalStorageDirectory().toString();
        savePath = savePath + File.separator + getString(R.string.app_name);
        saveDirectory = new File(savePath);

        // The same folder under external storage named after the app is where saveImage writes,
        // and where Albums lists the ".jpg" files.
        if (!saveDirectory.isDirectory()) {
            saveDirectory.mkdirs();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        setupSeekBar();
        // The canvas takes two thirds of the height and the seek bar area the rest; for a 1920 px
        // screen that gives 1920 - 640 = 1280 and 640.
        canvasLayout.getLayoutParams().height = screenHeight - screenHeight / 3;
        seekBarLayout.getLayoutParams().height = screenHeight / 3;


        toolbar = findViewById(R.id.toolbar);
        SpannableStringBuilder title = new SpannableStringBuilder(getString(R.string.app_name));
        title.setSpan(new TypefaceSpan(fontTypeface), 0, title.length(), 0);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        disableShiftMode(bottomNavigation);
        bottomNavigation.getMenu().findItem(R.id.clear).setTitle("Clear");
        bottomNavigation.getMenu().findItem(R.id.blur).setTitle("Blur");
        bottomNavigation.getMenu().findItem(R.id.save).setTitle("Save");

        // The sharp image sits behind the blurred MyView, so erased strokes reveal it.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), AppData.image);
        canvasLayout.setBackgroundDrawable(bitmapDrawable);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The first width, 30, matches the seek bar's starting progress, so early strokes have the
        // size the slider shows.
        paint.setStrokeWidth(30);

        // Only very old API levels take withoutRenderBlur; neither blur uses RenderScript.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            blurredBitmap = blurHelper.withoutRenderBlur(AppData.image);
            System.out.println("without render");
        } else {
            blurredBitmap = blurHelper.blur(AppData.image);
            System.out.println("with render");
        }

        // The first MyView draws the blurred bitmap, so the photo starts fully blurred.
        drawView = new MyView(this);
        drawView.setBitmap(blurredBitmap);
        canvasLayout.addView(drawView);

        drawView.invalidate();

        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Bitmap blurBmp = null;
                        switch (item.getItemId()) {
                            case R.id.blur:
                                bottomNavigation.getMenu().findItem(R.id.blur).setChecked(true);
                                setupSeekBar();
                                drawView.invalidate();
                                // The drawing cache captures the background together with
                                // drawView's current layer, which is everything edited so far; it
                                // has to be taken before removeAllViews.
                                canvasLayout.setDrawingCacheEnabled(true);
                                blurBmp = canvasLayout.getDrawingCache();
                                // This stores the snapshot in the shared backgroundBitmap, which
                                // the new MyView below draws as its top layer.
                                drawView.setBitmap(blurBmp);

                                canvasLayout.removeAllViews();

                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                                    blurBmp = blurHelper.withoutRenderBlur(AppData.image);
                                    System.out.println("without render rrrrrrrrrrrrrrrrrrrrrrrrrrrr");
                                } else {
                                    // The blur always starts from the untouched AppData.image, not
                                    // from the edited snapshot.
                                    blurBmp = blurHelper.blur(AppData.image);
                                    System.out.println("with render rrrrrrrrrrrrrrrrrrrrrrrrrrrr");
                                }

                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurBmp);
                                canvasLayout.setBackgroundDrawable(bitmapDrawable);

                                // The new view is not given a bitmap; it draws the snapshot held
                                // in backgroundBitmap, and its constructor replaces currentPath so
                                // no half-drawn stroke carries over.
                                drawView = new MyView(EditActivity.this);
                                canvasLayout.addView(drawView);

                                drawView.invalidate();

                                return false;

                            // Same as Blur, except the background becomes the sharp original, so
                            // later strokes reveal sharp areas instead.
                            case R.id.clear:
                                bottomNavigation.getMenu().findItem(R.id.clear).setChecked(true);
                                setupSeekBar();
                                drawView.invalidate();
                                canvasLayout.setDrawingCacheEnabled(true);
                                blurBmp = canvasLayout.getDrawingCache();
                                drawView.setBitmap(blurBmp);

                                canvasLayout.removeAllViews();

                                BitmapDrawable bitmapDrawable1 = new BitmapDrawable(getResources(), AppData.image);
                                canvasLayout.setBackgroundDrawable(bitmapDrawable1);

                                drawView = new MyView(EditActivity.this);
                                canvasLayout.addView(drawView);

                                drawView.invalidate();
                                return false;

                            case R.id.save:
                                bottomNavigation.getMenu().findItem(R.id.save).setChecked(true);
                                saveImage();
                                return false;
                        }
                        return false;
                    }
                });

        connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isConnectingToInternet()) {
            // Creates and loads this screen's own interstitial only when online and SplashScreen
            // holds none; saveImage shows it as a second choice.
            if (SplashScreen.interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                // Set the ad unit ID for the interstitial ad
                interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitital_Ad_id_save));
                AdRequest adRequest1 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Once the ad closes, the field is cleared so saveImage won't try to show
                        // it again, and the saved image is opened.
                        interstitialAd = null;
                        startIntent();
                    }
                });
            }
        }

    }

    InterstitialAd interstitialAd;

    /**
     * Any exception while writing shows a failure toast, and FinalScreenActivity is not opened.
     */
    public void saveImage() {
        View v = findViewById(R.id.rlayout1);
        v.setDrawingCacheEnabled(true);
        // The cached image is copied before the cache is turned off, so the bitmap stays valid
        // after the view drops its cache.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HHmmss");
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        // The name uses the pattern ddMMyy_HHmmss, so two saves within the same second get the
        // same name, and the earlier file is deleted below.
        String name = "Image_" + currentDate + ".jpg";
        savedFile = new File(saveDirectory, name);
        savedFile.mkdirs();
        if (savedFile.exists()) {
            savedFile.delete();
        }
        outputStream = null;
        try {
            outputStream = new FileOutputStream(savedFile);
            // Quality 90 on the 0 to 100 JPEG scale.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();

            Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
            // Runs only after the stream is closed, so MediaStore points at a complete file.
            addImageToGallery(savedFile.getAbsolutePath(), this);

            // The splash ad comes first, with a listener that opens the saved image when it
            // closes; otherwise this screen's own ad is used, and its listener from onCreate does
            // the same; with no ad loaded, the image opens at once.
            if (connectionDetector.isConnectingToInternet() && SplashScreen.interstitialAd != null
                    && SplashScreen.interstitialAd.isLoaded()) {
                SplashScreen.interstitialAd.show();



                SplashScreen.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        Log.e(" Ad loading ", "  ========   EditScreen  ===========   ");

                        startIntent();
                    }
                });
            } else if (connectionDetector.isConnectingToInternet() && interstitialAd != null
                    && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.e("info", "go to nextk");
                startIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "Inside catch block" + e.getMessage());
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depends on savedFile set by saveImage; every call in this class comes after saveImage has
     * assigned it.
     */
    public void startIntent() {


        Intent i = new Intent(EditActivity.this, FinalScreenActivity.class);
        // Uses the same extra key that Albums uses when it opens a picture.
        i.putExtra("final_image_path", savedFile.getAbsolutePath());
        startActivity(i);
    }

    /**
     * A drawing layer whose strokes erase its bitmap; it uses the activity's paint, currentPath
     * and backgroundBitmap fields, so a new instance takes over the state of the one it replaces.
     */
    @SuppressLint("NewApi")
    public class MyView extends View {

        /**
         * The two lists stay index-aligned: startStroke adds a paint on touch down and
         * finishStroke adds the matching path on up or cancel.
         */
        private ArrayList<Path> paths = new ArrayList<Path>();
        private ArrayList<Paint> paints = new ArrayList<Paint>();

        Context context;
        float touchX = 0.0f;
        float touchY = 0.0f;
        private float lastX;
        private float lastY;

        public MyView(Context context) {
            super(context);
            this.context = context;
            // A software layer gives the view its own bitmap, so CLEAR strokes make its pixels
            // transparent and the canvasLayout background shows through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            setFocusable(true);
            setFocusableInTouchMode(true);
            setDrawingCacheEnabled(true);

            currentPath = new Path();
        }

        /**
         * The path is added before lineTo, but it is the same object, so the final segment to the
         * last point still appears on the next draw.
         */
        private void finishStroke() {
            paths.add(currentPath);
            invalidate();
            currentPath.lineTo(lastX, lastY);
            // make a new current stroke
            currentPath = new Path();
            // Enables the canvas cache so the next Blur or Clear tap can capture the finished
            // strokes.
            canvasLayout.setDrawingCacheEnabled(true);
        }

        private void startStroke(float x, float y) {
            // Records the paint in use now; setRadius later creates a new Paint, so this stroke
            // keeps its width.
            paints.add(paint);
            currentPath.reset();
            currentPath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // Moves of under 4 px on both axes are skipped; from last point (100,100), a move to
            // (102,103) is ignored, while (110,104) is drawn.
            if (dx >= 4 || dy >= 4) {
                // Curves through the last point to the midpoint; for (100,100) then (110,104),
                // that is quadTo(100,100,105,102), which smooths the stroke.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }

        public int getRadius() {
            return radius;
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            // The bitmap is scaled to the view's size each draw, and the result replaces the
            // shared field, so a snapshot taken at another size still fills the canvas.
            backgroundBitmap = Bitmap.createScaledBitmap(
                    backgroundBitmap, canvas.getWidth(), canvas.getHeight(), true);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);

            for (int i = 0; i < paths.size(); i++)
                canvas.drawPath(paths.get(i), paints.get(i));

            // The stroke in progress is drawn last, with the current paint, so it shows while the
            // finger is still down.
            canvas.drawPath(currentPath, paint);

            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(touchX, touchY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    extendStroke(touchX, touchY);
                    break;

                // A cancelled stroke is finished like a lifted one, so each stroke keeps its own
                // brush.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishStroke();
                    break;

                // Other actions are consumed without a redraw.
                default:
                    return true;
            }

            invalidate();
            return true;
        }

        public void setBitmap(Bitmap bitmap) {
            backgroundBitmap = bitmap;
        }

        public void setRadius(int r) {
            radius = r;
            // A new Paint object is created instead of changing the old one, because finished
            // strokes keep references to their own paints in the list.
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(r);

        }
    }

}
