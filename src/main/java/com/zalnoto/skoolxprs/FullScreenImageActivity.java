/*
 * Full-screen, swipeable viewer for a list of image URLs that opens at a chosen index. Callers
 * build the launch intent with createIntent; onCreate reads the list and index back and sets up a
 * ViewPager whose adapter creates one ZoomImageFragment per URL. The previous and next arrows are
 * shown only when there is a page in that direction, and both route through onClick. The close
 * button finishes the activity.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.zalnoto.fragment.ZoomImageFragment;

import java.util.ArrayList;
import java.util.List;

public class FullScreenImageActivity extends AppActivityClass {
	/**
	 * These extra keys are shared by createIntent and onCreate; changing one side alone leaves
	 * onCreate without its list or position.
	 */
	private final static String ARG_URI = "imageUriList";
	private final static String ARG_SELECTED_POS = "position";
	private ImageZoomPagerAdapter mAdapter;
	ViewPager mPager;
	ImageView mBtnNext, mBtnPre;
	ArrayList<String> mImages = null;
	int selectedPosition = 0;
	public ProgressBar mProgressBar;

	public static Intent createIntent(Context context, List<String> imageUrls,
			int position) {
		Intent intent = new Intent(context, FullScreenImageActivity.class);
		// The URLs are copied into an ArrayList because putExtra needs a Serializable list, which
		// the List parameter type does not guarantee.
		ArrayList<String> images = new ArrayList<String>(imageUrls.size());
		images.addAll(imageUrls);
		intent.putExtra(ARG_URI, images);
		intent.putExtra(ARG_SELECTED_POS, position);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_images);
		// Without extras the list stays empty, which gives a pager with zero pages.
		if (getIntent().getExtras() != null) {
			mImages = (ArrayList<String>) getIntent().getSerializableExtra(ARG_URI);
			selectedPosition = getIntent().getExtras().getInt(ARG_SELECTED_POS);
		} else {
			mImages = new ArrayList<String>();
		}
		mPager = findViewById(R.id.image_pager);
		final ImageView mBtnClose = findViewById(R.id.btn_close);
		mBtnNext = findViewById(R.id.btn_next);
		mBtnPre = findViewById(R.id.btn_pre);
		mProgressBar = findViewById(R.id.progress);
		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		// Previous starts hidden and next starts visible; the page listener updates both as the
		// pager moves.
		mBtnPre.setVisibility(View.GONE);
		mAdapter = new ImageZoomPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(selectedPosition);
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Example with 3 images: at item 0, previous is hidden and next is shown; at item
				// 1 both are shown; at item 2 (size - 1), next is hidden.
				if (mPager.getCurrentItem() > 0)
					mBtnPre.setVisibility(View.VISIBLE);
				if (mPager.getCurrentItem() == 0)
					mBtnPre.setVisibility(View.GONE);
				if (mPager.getCurrentItem() == mImages.size() - 1)
					mBtnNext.setVisibility(View.GONE);
				else
					mBtnNext.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageSelected(int position) {
				if (mPager.getCurrentItem() > 0)
					mBtnPre.setVisibility(View.VISIBLE);
				if (mPager.getCurrentItem() == 0)
					mBtnPre.setVisibility(View.GONE);
				if (mPager.getCurrentItem() == mImages.size() - 1)
					mBtnNext.setVisibility(View.GONE);
				else
					mBtnNext.setVisibility(View.VISIBLE);
			}

		});
	}

	private class ImageZoomPagerAdapter extends FragmentStatePagerAdapter {
		public ImageZoomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The shared progress bar is shown before each page fragment is created and is passed
			// into that fragment.
			mProgressBar.setVisibility(View.VISIBLE);
			return ZoomImageFragment.getInstance(mImages.get(position),
					mProgressBar);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than next counts as previous. Both moves are bounded, so the
		// index stays within 0 to size - 1.
		if (v.getId() == mBtnNext.getId()) {
			if (mPager.getCurrentItem() < mImages.size() - 1)
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
		} else {
			if (mPager.getCurrentItem() > 0)
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}

	}

	@Override
	public void ErrorResponse(VolleyError volleyError, String requestType) {

	}

	@Override
	public void WResponse(String response, String requestType) {

	}
}
