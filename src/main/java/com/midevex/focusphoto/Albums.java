package com.midevex.focusphoto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Albums extends AppCompatActivity {


    /**
     * These views and the adapter are static so that update() can reach them without an Albums
     * instance; they point at whichever Albums screen ran initViews() most recently, until that
     * screen is destroyed.
     */
    static RecyclerView recyclerView;
    static RecyclerView.Adapter adapter;
    static File selectedFile;
    static String selectedPath;

    File albumDir;
    String[] fileNames;
    static ImageView emptyView;
    ConnectionDetector connectionDetector;
    /**
     * The shared list of .jpg paths that backs the adapter; loadFiles() clears it and fills it
     * again, so any other screen holding it sees the new contents.
     */
    static ArrayList<String> imagePaths = new ArrayList<>();
    static int selectedPosition;
    int screenWidth,screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The static views and adapter are let go, so they keep no finished screen alive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView = null;
        adapter = null;
        emptyView = null;
    }

    private void loadBannerAd() {
        try {
            LinearLayout  banner_lay = findViewById(R.id.banner_lay_viewfilet1);
           banner_lay.setVisibility(View.VISIBLE);

            RelativeLayout  space = findViewById(R.id.bannerspace_viewfile);
            space.getLayoutParams().height = SplashScreen.dpToPx(5);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_id));


            FrameLayout bannerFrame = findViewById(R.id.banner_viewfile);

            bannerFrame.addView(mAdView);


            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            Log.e("adview",mAdView.getAdUnitId());

        } catch (Exception e) {
        }
    }


    /**
     * Adds or removes one path and redraws the grid. If no Albums screen is open, adapter is null
     * and the call fails inside the try, which ignores it; the list still changes.
     */
    public static void update(String path,boolean remove)
    {
        if(remove)
        {
            // Removes only the first matching entry, so a path that was added twice stays listed
            // once.
            imagePaths.remove(path);
        }else
        {
            imagePaths.add(path);
        }
        try {


            adapter.notifyDataSetChanged();
            // The grid and the empty image are shown one at a time: the grid when at least one
            // path remains, the image when the list is empty.
            if (imagePaths.size() >= 1) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){}
    }


    public void initViews()
    {

        setContentView(R.layout.albumlayout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        final Toolbar toolbar = findViewById(R.id.toolbar_album);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.card_recycler);
        emptyView = findViewById(R.id.image);
        // The empty image is a square half the screen width on each side, e.g. 540x540 on a
        // 1080-pixel-wide display.
        emptyView.getLayoutParams().width=  screenWidth/2;
        emptyView.getLayoutParams().height=  screenWidth/2;

        connectionDetector = new ConnectionDetector(this);
        if (connectionDetector.isConnectingToInternet()) {

            loadBannerAd();

        }

        // The files must be listed before the visibility check just below, because that check
        // reads the list this call fills.
        loadFiles();

        if (imagePaths.size() >= 1) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));

        // The adapter gets MainActivity's static screen size, not the values measured above, so
        // MainActivity must have set them first.
        adapter = new AlbumAdapter(this, imagePaths, MainActivity.screenHeight, MainActivity.screenWidth);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new RecyclerItemTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes imagePaths directly, so the list has to stay in the same
                // order as the adapter's rows.
                selectedFile = new File(imagePaths.get(position));
                selectedPath = imagePaths.get(position);

                Intent in = new Intent(Albums.this, FinalScreenActivity.class);
                selectedPosition = position;
                in.putExtra("final_image_path", selectedPath);
                startActivity(in);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }


    /**
     * Collects every name ending in ".jpg" (case-sensitive) in the app's folder on external
     * storage. When that folder is missing or can't be read the list is left empty.
     */
    public void  loadFiles()
    {

        imagePaths.clear();

        albumDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));

        if (albumDir.isDirectory()) {

            fileNames = albumDir.list();

            // list() returns null when the folder can't be read; the list then stays empty.
            for (int i = 0; fileNames != null && i < fileNames.length; i++)
            {
                if (fileNames[i].endsWith(".jpg"))
                {
                    imagePaths.add(albumDir.toString() + "/" +fileNames[i]);
                }
            }
        }


    }
}
