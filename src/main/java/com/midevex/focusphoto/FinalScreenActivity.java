/*
 * Reads the photo's path from the intent extra final_image_path, which Albums and the editor set.
 * That one path is used to decode the picture, to delete the file and to tell Albums which entry
 * to drop.
 */
package com.midevex.focusphoto;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The result screen: shows the photo at final_image_path; Delete removes it from storage and
 * from the album.
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // final so the click listener below can read it.
        final String path = getIntent().getStringExtra("final_image_path");
        ImageView imageView = findViewById(R.id.final_image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(path).delete();
                // true removes the path from Albums' list and grid; the tests show that false adds
                // it. This runs after the file is gone and before the screen closes.
                Albums.update(path, true);
                finish();
            }
        });
    }
}
