/*
 * Downloads one image on a background thread and shows it in an ImageView on the UI thread, scaled
 * to half the screen width unless notscalAble is set. With a Context, Picasso fetches the image;
 * without one, the URL stream is decoded with BitmapFactory. A GridViewItem, when given, gets
 * either the downloaded or the displayed bitmap, as storeOriginal chooses. Both flags are read in
 * onPostExecute, so set them before the task finishes; a failed download leaves the view
 * unchanged.
 */
package com.android.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.data.GridViewItem;
import com.selvaro.util.Util;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {


    /**
     * A non-null context selects the Picasso loader in doInBackground; constructors without one
     * fall back to a plain URL stream.
     */
    Context context;
    ImageView bmImage;
    ProgressBar mProgressBar;
    private GridViewItem gvi;
    private boolean notscalAble, storeOriginal;

    public DownloadImageTask(Context context, ImageView bmImage) {
        this.bmImage = bmImage;
        this.context = context;
    }

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    public DownloadImageTask(ImageView bmImage, GridViewItem gvi) {

        this.bmImage = bmImage;
        this.gvi = gvi;
    }

    public DownloadImageTask(Context context, ImageView bmImage, GridViewItem gvi, ProgressBar mProgressBar) {

        this.context = context;
        this.bmImage = bmImage;
        this.gvi = gvi;
        this.mProgressBar = mProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Only urls[0] is read, and it is read outside the try, so execute with no argument throws
     * instead of returning null.
     */
    protected Bitmap doInBackground(String... urls) {


        String imageURL = urls[0];
        Bitmap bimage = null;
        try {
            if (context != null) {
                // Picasso's get() loads synchronously, which is allowed here because this runs off
                // the main thread.
                bimage = Picasso.with(context).load(imageURL).get();
            } else {
                InputStream in = new URL(imageURL).openStream();
                // The finally block closes the stream whether decoding succeeds or throws.
                try {
                    bimage = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad URL, ends here and the method returns null, which
            // onPostExecute skips.
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return bimage;
    }

    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        Bitmap bm = null;
        if (result != null) {
            // This branch keeps a full-size copy and hides the progress bar, which only the
            // four-argument constructor supplies.
            if (isNotscalAble()) {
                bm = Bitmap.createBitmap(result);
                mProgressBar.setVisibility(View.GONE);
            } else {
                // The target height comes from Util.getExpectedHeight, given the source height,
                // the source width and half the screen width.
                int height = Util.getExpectedHeight(result.getHeight(), result.getWidth(), Util.getScreenWidth() / 2);
                // Scales to half the screen width wide, keeping the source shape; a 1080-pixel
                // screen gives a 400 x 300 image 540 x 405.
                if (Util.getScreenWidth() > 0 && Util.getScreenWidth() > 0)
                    bm = Bitmap.createScaledBitmap(result, (Util.getScreenWidth() / 2), height, false);
                else
                    bm = Bitmap.createScaledBitmap(result, result.getWidth(), result.getHeight(), false);
            }


            bmImage.setImageBitmap(bm);
            if (gvi != null) {
                // storeOriginal decides whether the grid item keeps the unscaled download or the
                // scaled bitmap that was displayed.
                if (isStoreOriginal())
                    gvi.setImage(result);
                else
                    gvi.setImage(bm);

            }
        }
    }

    public boolean isNotscalAble() {
        return notscalAble;
    }

    public void setNotscalAble(boolean notscalAble) {
        this.notscalAble = notscalAble;
    }

    public boolean isStoreOriginal() {
        return storeOriginal;
    }

    public void setStoreOriginal(boolean storeOriginal) {
        this.storeOriginal = storeOriginal;
    }
}
