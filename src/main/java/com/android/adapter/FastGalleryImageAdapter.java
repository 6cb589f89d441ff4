/*
 * Shows gallery folders in a grid, each cell with the folder name and a cover image.
 * onBindViewHolder starts a Picasso load and, alongside it, a GalleryTask that decodes the same
 * file on a background thread. The item is stored as the ImageView tag, so a finished task only
 * draws into a cell still bound to that item. Taps go to the hosting Context, which must implement
 * onItemClickListener.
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
import android.widget.ToggleButton;

import com.android.data.Gallery;
import com.selvaro.interfaces.onItemClickListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FastGalleryImageAdapter extends RecyclerView.Adapter<FastGalleryImageAdapter.Holder> {
	private Context mcon;
	private ArrayList<Gallery> list;
	private SparseBooleanArray selectedItems;
	private int count = 0;
	private int width, height;
	private boolean setSelection;

	public FastGalleryImageAdapter(Context context, ArrayList<Gallery> list) {
		this.mcon = context;
		this.list = list;
		// Cells are half the screen width wide and 10 more than that tall; a width of 1080 gives
		// 540 by 550.
		width = Util.getScreenWidth() / 2;
		height = (Util.getScreenWidth() / 2) + 10;
	}

	public FastGalleryImageAdapter(Context context, ArrayList<Gallery> list, boolean isSelection) {
		this.list = list;
		this.mcon = context;
		this.setSelection = isSelection;
		width = Util.getScreenWidth() / 2;
		height = (Util.getScreenWidth() / 2) + 10;
	}

	public class Holder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView text;
		LinearLayout lay;
		ToggleButton toggleSelected;
		ImageView imageSelection;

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
		// The cast happens on every bind and throws ClassCastException if the Context does not
		// implement onItemClickListener.
		final onItemClickListener click = ((onItemClickListener) mcon);
		Gallery item = list.get(position);
		holder.text.setText(item.getFolderName());

		item.getImage();
		Uri uri = Uri.fromFile(new File(item.getFolderImagePath()));

		Picasso.with(mcon).load(uri).placeholder(R.mipmap.placeholder).resize(width, height).into(holder.imageView);
		// Picasso and GalleryTask both write into the same ImageView. Whichever finishes last is
		// what is shown; a task for the cell's earlier item leaves it alone (see the tag).
		holder.imageView.setTag(item);
		new GalleryTask(holder.imageView, item).execute();
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the position captured when the row was bound, not one looked up at click
				// time.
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
			// Identity check against the tag set at bind; if the cell was rebound to another item,
			// only the item's cached bitmap is updated.
			if (folderImage.getTag() == item)
				folderImage.setImageBitmap(result);
			// The bitmap, null when decoding failed, is cached on the item whether or not it was
			// shown.
			item.setImage(result);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			String path = item.getFolderImagePath().trim();

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The bounds-only pass fills opt with the image size without allocating pixels.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);

			opt.inJustDecodeBounds = false;
			opt.inDither = false;
			// A sample size of 2 decodes at half of each dimension, a quarter of the pixels, and
			// RGB_565 uses 2 bytes per pixel.
			opt.inSampleSize = 2;
			opt.inScaled = false;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap src = BitmapFactory.decodeFile(path, opt);
			// A failed decode returns null without scaling; otherwise the bitmap is stretched to
			// the half-width cell size, ignoring its aspect ratio.
			return src == null ? null : Bitmap.createScaledBitmap(src,
					Util.getScreenWidth() / 2, (Util.getScreenWidth() / 2) + 10, false);
		}

	}

	/**
	 * Appends to the list shared with the caller and redraws every row.
	 */
	public void addRow(Gallery row) {
		list.add(row);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public int getSelectionCount() {
		return count;
	}

	/**
	 * Sets the counter to val, clears every item's checkbox flag, then redraws all rows.
	 */
	public void setSelectionCount(int val) {
		count = val;
		for (Gallery gallery : list)
			gallery.setChkBoxSelected(false);
		notifyDataSetChanged();
	}
}
