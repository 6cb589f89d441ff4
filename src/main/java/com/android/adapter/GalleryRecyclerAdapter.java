/*
 * Shows photo albums in a grid: each cell gets the album name and a cover that Picasso downloads
 * from the URL_PART string resource followed by the album's url. Binding catches every exception
 * and only prints it, so a failure part-way leaves that cell partly filled. Taps go to the Context
 * as an onItemClickListener. Holder.setData is a separate path for local GridViewItem files and
 * decodes on the calling thread.
 */
package com.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.data.AlbumData;
import com.android.data.GridViewItem;
import com.selvaro.interfaces.onItemClickListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.Holder> {
	private ArrayList<AlbumData> list;
	private Context mcon;

	public GalleryRecyclerAdapter(ArrayList<AlbumData> list, Context context) {
		this.list = list;
		this.mcon = context;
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

		/**
		 * Decodes the whole file at full size, then scales it to a square half the screen width on
		 * each side; a non-directory hides the bottom bar, which this method never makes visible
		 * again.
		 */
		public void setData(GridViewItem file) {
			text.setText(file.getName());
			Bitmap bmp = BitmapFactory.decodeFile(file.getImagePath());
			Util.getExpectedHeight(bmp.getHeight(),
					bmp.getWidth(), Util.getScreenWidth() / 2);
			Bitmap bmapp = Bitmap.createScaledBitmap(bmp,
					Util.getScreenWidth() / 2, Util.getScreenWidth() / 2, false);
			imageView.setImageBitmap(bmapp);
			// The empty listener replaces any listener the view had, so a tap does nothing.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			if (!file.isDirectory()) {
				lay.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mcon).inflate(R.layout.img_grid_item, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(Holder holder, final int position) {
		try {
			AlbumData data = list.get(position);
			holder.text.setText(data.getAlbumname());
			int width = Util.getScreenWidth() / 2;
			int height = (Util.getScreenWidth() / 2);
			new LinearLayout.LayoutParams(width, height);

			// width and height are both half the screen width, so their swapped order in resize
			// changes nothing; centerCrop fills the square without stretching.
			Picasso.with(mcon).load(mcon.getString(R.string.URL_PART)+data.getUrl()).placeholder(R.mipmap.placeholder)
					.resize(height, width).centerCrop().into(holder.imageView);

			final onItemClickListener click = ((onItemClickListener) mcon);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the position captured at bind time and the constant 1.
					click.onListItemClick(position, 1);
				}
			});
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Replaces the list reference with the given list and redraws every row.
	 */
	public void update(ArrayList<AlbumData> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
