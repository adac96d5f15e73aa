/*
 * Adapts a list of image file paths to a grid. Each cell is one ImageView, made square and
 * center-cropped when created, and filled on bind by decoding the file at that position. The list
 * is kept by reference, not copied, so the count and binds follow later changes to it once the
 * adapter is notified.
 */
package com.midevex.focusphoto;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each saved path's image as a square half the screen width on each side, so two fit in a
 * row.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    Context context;
    ArrayList<String> paths;
    int screenWidth;

    public AlbumAdapter(Context context, ArrayList<String> paths, int screenHeight, int screenWidth) {
        this.context = context;
        this.paths = paths;
        this.screenWidth = screenWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Half the width on each side: on a 1080-pixel-wide screen each cell is 540 by 540.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2, screenWidth / 2));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind decodes the whole file again. A file BitmapFactory cannot decode gives null,
        // and the cell then shows no image.
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Keeps the cell's ImageView, which is also the holder's item view, so binding needs no
     * lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
