/*
 * Tests the gallery: albums, then an album's photos, then the full-screen viewer with paging and
 * pinch zoom. It also covers the viewer's return from saved state, the offline message, the
 * scaling done by the image download task, and a folder cell that is bound again before its cover
 * decode finishes. Helpers write small blank PNG files and build two-finger MotionEvents, so the
 * zoom is driven through the view's own touch handling. In the rebinding test the async decodes
 * are held in a list and run by hand, which fixes the order of binding and decoding.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adapter.FastGalleryImageAdapter;
import com.android.data.Gallery;
import com.android.task.DownloadImageTask;
import com.selvaro.custom.TouchImageView;
import com.selvaro.util.Util;
import com.zalnoto.fragment.ZoomImageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 18 and 19: albums, an album's photos, and the full-screen viewer (seed: two albums of two photos). */
public class GalleryTest extends AppTest {

    @Test
    public void albumsThenPhotosThenViewerPagesAndZooms() throws Exception {
        dashboard("9876543210").findViewById(R.id.btnGallery).performClick();
        // The dashboard's gallery button starts the gallery screen, which follow picks up.
        RecyclerView grid = open(follow(GalleryActivity.class));
        await(() -> grid.getChildCount() == 2);
        assertEquals("Sports Day\nAnnual Function\n", texts(grid));

        // an album opens its photos
        cover(grid, 1).performClick();
        RecyclerView photos = open(follow(GalleryActivity.class));
        await(() -> photos.getChildCount() == 2);
        // Each photo cell is labelled with its album's name.
        assertEquals("Annual Function\nAnnual Function\n", texts(photos));

        // a photo opens the viewer on it, paging through that album's photos
        cover(photos, 0).performClick();
        Intent viewer = nextStarted();
        // The viewer receives the whole album as relative paths under "imageUriList", not just the
        // tapped photo.
        assertEquals(Arrays.asList("files/albums/annual1.png", "files/albums/annual2.png"),
                viewer.getSerializableExtra("imageUriList"));
        FullScreenImageActivity screen = start(FullScreenImageActivity.class, viewer);
        ViewPager pager = screen.findViewById(R.id.image_pager);
        View next = screen.findViewById(R.id.btn_next), pre = screen.findViewById(R.id.btn_pre);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, pre.getVisibility());
        // With two photos, a second press past the last page leaves the pager on page 1.
        next.performClick();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, pre.getVisibility());
        pre.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());

        // the page is a zoomable image: a pinch spreading two fingers scales it up, at most 4x
        TouchImageView page = (TouchImageView) pager.getChildAt(0);
        await(() -> { // Picasso batches its results on a delay: let the clock run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return page.getDrawable() != null;
        });
        // The image matrix's x scale once the image is fitted; the pinch is measured against it.
        float fitted = scale(page);
        // Fingers spread from 100 to 3000 px apart, a 30x widening, far past the 4x cap.
        pinch(page, 100, 3000);
        // Compared with a tolerance of 1% of the fitted scale.
        assertEquals(4 * fitted, scale(page), 0.01 * fitted);
    }

    @Test
    public void viewerComesBackAfterTheAppWasEndedInTheBackground() throws Exception {
        // Opens on index 1, so the restored pager must come back on the second photo.
        Intent viewer = FullScreenImageActivity.createIntent(app(),
                Arrays.asList("files/albums/annual1.png", "files/albums/annual2.png"), 1);
        Bundle saved = new Bundle();
        // The state is saved into `saved` and the activity destroyed, as when the system ends it
        // in the background.
        Robolectric.buildActivity(FullScreenImageActivity.class, viewer).setup().pause().stop()
                .saveInstanceState(saved).destroy();
        // a new process: the pages come back from the saved state, with no static of theirs set
        for (Field field : ZoomImageFragment.class.getDeclaredFields()) {
            // Every static field that is not final is set to null; final ones cannot be reassigned
            // and are left alone.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        FullScreenImageActivity again = Robolectric.buildActivity(FullScreenImageActivity.class, viewer)
                .setup(saved).get();
        ViewPager pager = again.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        // Two photos with the ViewPager's default offscreen limit of one keep both pages attached.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void offlineShowsTheMessageInsteadOfAsking() throws Exception {
        storeStudents("9876543210");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView grid = open(start(GalleryActivity.class,
                new Intent(app(), GalleryActivity.class).putExtra(app().getString(R.string.TITLE), "Gallery")));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.lblMsg);
        assertEquals("Please cheack your Internet Connection", msg.getText().toString());
        // Nothing was fetched, so the grid's adapter holds no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }


    @Test
    public void downloadedImageKeepsItsShapeAtHalfTheScreenWidth() throws Exception {
        // A 40x30 image, so the expected height is 3/4 of the width.
        File file = png(40, 30);
        // Stores the screen size in Util, which the task reads for its target width.
        Util.setScreenHightWidth(app());
        ImageView view = new ImageView(app());
        // The file is passed as a URI string.
        new DownloadImageTask(view).execute(file.toURI().toString());
        await(() -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = Util.getScreenWidth() / 2;
        // Half the screen width, and the height keeps the 40:30 ratio with integer division, e.g.
        // a 720 px screen gives 360x270.
        assertEquals(width + "x" + width * 3 / 4, shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void folderCellReboundBeforeItsDecodeEndsKeepsTheNewFolder() throws Exception {
        Util.setScreenHightWidth(app());
        FastGalleryActivity screen = start(FastGalleryActivity.class);
        ArrayList<Gallery> folders = new ArrayList<>();
        for (String name : new String[]{"Camera", "School"}) {
            Gallery folder = new Gallery();
            folder.setFolderName(name);
            folder.setFolderImagePath(png(40, 30).getPath());
            folders.add(folder);
        }
        List<Runnable> decodes = new ArrayList<>();
        // Decode tasks are queued in `decodes` instead of running, so the test decides when each
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        FastGalleryImageAdapter adapter = new FastGalleryImageAdapter(screen, folders);
        // The FrameLayout only serves as the parent for inflation.
        FastGalleryImageAdapter.Holder cell = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(cell, 0);
        // The two binds queue two decodes in order: index 0 for the first folder, 1 for the
        // second.
        adapter.onBindViewHolder(cell, 1); // scrolled: the cell now shows the second folder
        // Idling the main looper delivers the finished decode's result.
        decodes.get(0).run(); // then the first folder's cover is decoded
        shadowOf(Looper.getMainLooper()).idle();
        // The decoded bitmap is still kept on its folder even though the cell has moved on.
        assertNotNull(folders.get(0).getImage());
        ImageView cover = cell.itemView.findViewById(R.id.gridimgUser);
        Drawable shown = cover.getDrawable();
        assertFalse("Camera's cover in School's cell",
                shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == folders.get(0).getImage());
        decodes.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The second folder's own decode does reach the cell.
        assertEquals(folders.get(1).getImage(), ((BitmapDrawable) cover.getDrawable()).getBitmap());
    }

    private static File png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap; PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return file;
    }

    private static RecyclerView open(GalleryActivity screen) {
        return screen.findViewById(R.id.galleryGridRecycler);
    }

    private static View cover(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.gridimgUser);
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // values[0] is the matrix's x scale (MSCALE_X).
        return values[0];
    }

    /** Two fingers moving apart from distance `from` to `to`, around the view's centre. */
    private static void pinch(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(view, t, MotionEvent.ACTION_DOWN, 1, from));
        // The pointer index sits above bit 8 of the action, so this is the second finger going
        // down.
        view.dispatchTouchEvent(event(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, from));
        for (int i = 1; i <= 10; i++) {
            // Ten moves spaced 10 ms apart, widening linearly; from 100 to 3000 the fifth step is
            // at 1550.
            view.dispatchTouchEvent(event(view, t + 10 * i, MotionEvent.ACTION_MOVE, 2, from + (to - from) * i / 10));
        }
    }

    private static MotionEvent event(View view, long time, int action, int pointers, float distance) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit distance/2 either side of the centre, so their gap equals distance;
            // e.g. width 400 and distance 100 give x 150 and 250.
            coords[i].x = (view.getWidth() + (i == 0 ? -distance : distance)) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        // Meta and button state 0, x and y precision 1, device 0, edge flags 0, source 0, flags 0.
        return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
