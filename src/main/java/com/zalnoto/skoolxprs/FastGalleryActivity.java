package com.zalnoto.skoolxprs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.adapter.FastGalleryRecyclerAdapter;
import com.android.data.Gallery;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.interfaces.onItemClickListener;
import com.selvaro.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo picker over the device's media store: a grid of folders, then the tapped folder's images.
 * Tapping an image returns RESULT_OK with its file path in the "result" extra; Back returns
 * nothing.
 */
public class FastGalleryActivity extends AppActivityClass implements onItemClickListener {
    private RecyclerView fastGalleryGrid;
    private ArrayList<Gallery> folders;
    private ArrayList<Gallery> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_gallery);
        fastGalleryGrid = findViewById(R.id.fastGalleryGrid);
        // Two columns, matching the half-screen-wide cells of the adapter.
        fastGalleryGrid.setLayoutManager(new GridLayoutManager(dthis, 2));

        folders = new ArrayList<Gallery>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // getAllDirectoriesWithImages reads the first row unchecked, so an empty cursor is
            // skipped.
            if (cursor.getCount() > 0)
                folders = Util.getAllDirectoriesWithImages(cursor);
            cursor.close();
        }
        fastGalleryGrid.setAdapter(new FastGalleryRecyclerAdapter(folders, dthis));
    }

    @Override
    public void onListItemClick(int clickedPosition, int titleClickStatus) {
        if (images == null) {
            // A folder was tapped: the grid now shows its images, one cell per file.
            images = new ArrayList<Gallery>();
            for (String path : folders.get(clickedPosition).getFolderImages()) {
                Gallery image = new Gallery();
                image.setFolderName(new File(path).getName());
                image.setFolderImagePath(path);
                images.add(image);
            }
            fastGalleryGrid.setAdapter(new FastGalleryRecyclerAdapter(images, dthis));
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", images.get(clickedPosition).getFolderImagePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onListItemSelectionCounter(int count) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void WResponse(String response, String requestType) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String requestType) {

    }
}
