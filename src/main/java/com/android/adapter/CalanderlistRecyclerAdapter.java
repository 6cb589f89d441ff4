/*
 * Shows one event text as a list, one caleventlistrow row per line. setData builds a new list,
 * swaps it in and refreshes the whole view, and it is the only method that changes the rows after
 * construction.
 */
package com.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;

public class CalanderlistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<String> arrls;
	private Context mContext;

	public CalanderlistRecyclerAdapter(Context context) {
		mContext = context;
		arrls = new ArrayList<>();

	}

	public class Holder extends RecyclerView.ViewHolder {
		TextView lblName;

		public Holder(View view) {
			super(view);
			lblName = view.findViewById(R.id.lblEvents);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.caleventlistrow, parent, false);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Holder viewHolder = (Holder) holder;
		// position is below getItemCount, which is the size of arrls, so the lookup stays inside
		// the current list.
		viewHolder.lblName.setText(arrls.get(position));
	}

	@Override
	public int getItemCount() {
		return arrls.size();
	}

	/**
	 * Null gives no rows; String.split drops trailing empty strings, so "a\nb\n" gives two rows,
	 * while "" gives one empty row.
	 */
	public void setData(String event) {
		ArrayList<String> arrList = new ArrayList<String>();
		if (event != null) {
			String[] lines = event.split("\n");
			for (int i = 0; i < lines.length; i++) {
				arrList.add(lines[i]);
			}
		}
		arrls = arrList;
		this.notifyDataSetChanged();
	}
}
