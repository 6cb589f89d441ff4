/*
 * Shows gallery folders in a grid, each cell with the folder name and a cover image loaded through
 * Picasso at a cell size fixed at construction. The nested GalleryTask is a background decoder
 * that writes its bitmap straight into a given ImageView and caches it on the item. Taps are
 * forwarded to the Context, which must implement onItemClickListener.
 */
package com.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.data.Gallery;
import com.selvaro.interfaces.onItemClickListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FastGalleryRecyclerAdapter extends RecyclerView.Adapter<FastGalleryRecyclerAdapter.Holder> {
    private Context mcon;
    private ArrayList<Gallery> list;
    private SparseBooleanArray selectedItems;
    private int count = 0;
    private int width, height;
    private boolean setSelection;

    public FastGalleryRecyclerAdapter(ArrayList<Gallery> list, Context mcon) {
        this.list = list;
        this.mcon = mcon;
        // Width is half the screen width and height 10 more, so a width of 720 gives 360 by 370;
        // both are set once here, so a later change in screen width does not affect them.
        width = Util.getScreenWidth() / 2;
        height = (Util.getScreenWidth() / 2) + 10;
    }

    public FastGalleryRecyclerAdapter(ArrayList<Gallery> list, Context mcon, boolean isSelection) {
        this.list = list;
        this.mcon = mcon;
        this.setSelection = isSelection;
        width = Util.getScreenWidth() / 2;
        height = (Util.getScreenWidth() / 2) + 10;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView text;
        LinearLayout lay;

        public Holder(View view) {
            super(view);
            text = view.findViewById(R.id.folderName);
            imageView = view.findViewById(R.id.gridimgUser);
            lay = view.findViewById(R.id.imgpbottombar);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mcon).inflate(R.layout.img_grid_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The Context is cast on every bind; one that does not implement onItemClickListener
        // throws here.
        final onItemClickListener click = ((onItemClickListener) mcon);
        Gallery item = list.get(position);
        holder.text.setText(item.getFolderName());

        item.getImage();
        Uri uri = Uri.fromFile(new File(item.getFolderImagePath()));

        // The placeholder shows until the load finishes; resize scales the image to exactly width
        // by height, which can stretch it.
        Picasso.with(mcon).load(uri).placeholder(R.mipmap.placeholder)
                .resize(width, height).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time and the constant 1.
                click.onListItemClick(position, 1);
            }
        });
    }

    private class GalleryTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView folderImage;
        Gallery item;

        public GalleryTask(ImageView img, Gallery item) {
            this.folderImage = img;
            this.item = item;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Writes without checking which item the view is bound to now; the bitmap, null after
            // a failed decode, is also cached on the item.
            folderImage.setImageBitmap(result);
            item.setImage(result);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String path = item.getFolderImagePath().trim();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // This first decode only reads the image bounds into opt; no pixels are allocated.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);

            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            // Halving each dimension and using RGB_565 cuts memory to an eighth of a full
            // ARGB_8888 decode: 4000 by 3000 becomes 2000 by 1500 at 2 bytes a pixel.
            opt.inSampleSize = 2;
            opt.inScaled = false;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap src = BitmapFactory.decodeFile(path, opt);

            // bmap stays null when the file cannot be decoded, and that null is returned.
            Bitmap bmap = null;
            if (src != null) {
                Util.getExpectedHeight(src.getHeight(),
                        src.getWidth(), Util.getScreenWidth() / 2);
                // The scaled copy is always half the screen wide and 10 taller, whatever the
                // source's aspect ratio.
                bmap = Bitmap.createScaledBitmap(src, Util.getScreenWidth() / 2,
                        (Util.getScreenWidth() / 2) + 10, false);
            }
            return bmap;
        }

    }


    public int getSelectionCount() {
        return count;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
