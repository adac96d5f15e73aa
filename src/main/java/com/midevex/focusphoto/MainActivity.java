/*
 * The screen after the splash. It records the display size for the album grid, opens the system
 * gallery picker and opens Albums. A picked photo comes back through onActivityResult and is
 * decoded into the shared AppData.image. Only after that is stored is the editor started, so the
 * editor can read the bitmap when it opens.
 */
package com.midevex.focusphoto;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery result to this request in onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Albums hands these to its adapter.
     */
    static int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // These are static fields, rewritten each time MainActivity is created, so they hold the
        // display size from its latest creation.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        findViewById(R.id.btn_albums).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Albums.class));
            }
        });
    }

    /**
     * Decodes the picked photo into AppData.image and opens the editor with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes and a cancelled pick; a cancelled pick may deliver no data
        // intent.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // try-with-resources closes the stream. openInputStream throws FileNotFoundException,
        // which is an IOException, when the URI cannot be opened.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            AppData.image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the stream opened; the failure path returns before this line.
        startActivity(new Intent(this, EditActivity.class));
    }
}
