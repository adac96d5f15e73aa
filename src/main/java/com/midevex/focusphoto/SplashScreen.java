/*
 * Shows the splash layout for SPLASH_DELAY milliseconds (2000, two seconds) and then replaces
 * itself with MainActivity. While it waits, and only when online, it starts loading the save
 * interstitial into a static field that outlives this activity.
 */
package com.midevex.focusphoto;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    private static final int SPLASH_DELAY = 2000;

    /**
     * Loaded here when online; EditActivity shows it after a save, and loads its own when this
     * one is null.
     */
    static InterstitialAd interstitialAd;

    /**
     * Uses the system display density. At density 2.0, 8 dp gives 16 px; the cast truncates, so at
     * 1.5 a value of 3 dp gives 4.5 and becomes 4.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        if (new ConnectionDetector(this).isConnectingToInternet()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitital_Ad_id_save));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The Handler uses the looper of the thread running onCreate, the main thread, so the
        // runnable runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                // finish() takes the splash off the back stack, so Back from MainActivity does not
                // return to it.
                finish();
            }
        }, SPLASH_DELAY);
    }
}
