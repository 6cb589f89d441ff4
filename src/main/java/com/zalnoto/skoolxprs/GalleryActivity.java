/*
 * A two-level school photo gallery served by one activity. Without the ITEM1 flag, it requests the
 * school's album list ("albummaster"). Tapping an album relaunches this activity with that album
 * and the flag set, and the new instance requests that album's images ("gallerymaster"). Both
 * responses fill gridItems and refresh the same recycler adapter; in photo mode, a tap opens
 * FullScreenImageActivity at the tapped index. WResponse dispatches replies by their request type
 * string.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.adapter.GalleryRecyclerAdapter;
import com.android.data.AlbumData;
import com.android.data.GridViewItem;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.interfaces.onItemClickListener;
import com.selvaro.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryActivity extends AppActivityClass implements
		onItemClickListener {
	private RecyclerView galleryGridRecycler;
	private GalleryRecyclerAdapter adapter;
	private String[] arr_urls;
	private AlbumData albumData;
	private ArrayList<AlbumData> gridItems;
	private GridViewItem grvItem;
	private Context dthis;
	private boolean isPhotView = false;
	private ArrayList<String> imageUrls;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		dthis = this;
		Bundle bundle = getIntent().getExtras();
		albumData = (AlbumData) bundle.getSerializable("AlbumData");
		// The flag defaults to false, which selects album mode; albumData is used only in photo
		// mode, by galleryOfImages.
		isPhotView = bundle.getBoolean(getString(R.string.ITEM1), isPhotView);
		gridItems = new ArrayList<AlbumData>();
		imageUrls = new ArrayList<String>();
		galleryGridRecycler = findViewById(R.id.galleryGridRecycler);
		// The adapter holds gridItems from the start and is refreshed through update after each
		// response.
		adapter = new GalleryRecyclerAdapter(gridItems, dthis);
		galleryGridRecycler.setAdapter(adapter);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading starts once the window is attached; an offline device gets an error dialog and
		// no request is sent.
		if (isPhotView) {
			if (Util.isDeviceOnline(this)) {
				galleryOfImages();
			} else {
				displayErrorDialog(this,
						"Please cheack your Internet Connection", null);
			}
		} else {
			if (Util.isDeviceOnline(this)) {
				gallery();
			} else {
				displayErrorDialog(this,
						"Please cheack your Internet Connection", null);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void ErrorResponse(VolleyError volleyError, String requestType) {
		// A failed request closes the progress dialog that gallery or galleryOfImages opened, and
		// the grid stays as it was.
		prg.dismiss();
	}

	@Override
	public void WResponse(String response, String requestType) {
		// requestType is the same name that was passed to Webrequest, and it decides how the reply
		// is parsed.
		if (requestType.equals("albummaster")) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONArray jsonarray = jobj.getJSONArray("Data");
				Gson gson = new Gson();
				for (int i = 0; i < jsonarray.length(); i++) {
					AlbumData album = gson.fromJson(jsonarray.getJSONObject(i).toString(), AlbumData.class);
					gridItems.add(album);
				}
				adapter.update(gridItems);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				 // finally closes the progress dialog even when the "Data" array is missing or
				 // malformed.
				 prg.dismiss();
			}
		} else if (requestType.equals("gallerymaster")) {
			try {
				JSONObject jobj = new JSONObject(response);
				JSONArray jsonarray = jobj.getJSONArray("Data");
				Gson gson = new Gson();
				arr_urls = new String[jsonarray.length()];
				for (int i = 0; i < jsonarray.length(); i++) {
					
					AlbumData album = gson.fromJson(jsonarray.getJSONObject(i).toString(), AlbumData.class);
					// imageUrls is filled in step with gridItems, so a clicked grid position
					// indexes the same image URL.
					imageUrls.add(album.getUrl());
					gridItems.add(album);
				}
				adapter.update(gridItems);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				 prg.dismiss();
			}
		}
	}

	@Override
	public void onListItemClick(int clickedPosition, int titleClickStatus) {
		// In photo mode, clickedPosition indexes imageUrls; for example, tapping the third tile
		// opens the viewer at index 2 of the same list.
		if (isPhotView) {
			try {
				startActivity(FullScreenImageActivity.createIntent(
						GalleryActivity.this, imageUrls, clickedPosition));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// In album mode, the activity relaunches itself with the chosen album and ITEM1
				// set to true, so the new instance lists that album's photos.
				Intent intent = new Intent(dthis, GalleryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AlbumData",
						gridItems.get(clickedPosition));
				bundle.putBoolean(getString(R.string.ITEM1), true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onListItemSelectionCounter(int count) {

	}

	public void gallery() {
		prg.show();
		HashMap<String, String> map = new HashMap<String, String>();
		// The school id is turned into a string by concatenation because the request map holds
		// only strings.
		map.put("schoolid", "" + sdata.getSchoolid());
		Webrequest("albummaster", map, new ServerResponse(dthis));
	}

	public void galleryOfImages() {
		prg.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("schoolid", "" + sdata.getSchoolid());
		map.put("albumid", "" + albumData.getId());
		Webrequest("gallerymaster", map, new ServerResponse(dthis));
	}
}
