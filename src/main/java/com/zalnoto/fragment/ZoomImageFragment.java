/*
 * Shows one image in a zoomable TouchImageView. The image is loaded with Picasso from the URL_PART
 * string plus the relative path passed to getInstance, or a placeholder is shown when no path was
 * given. The path travels in the fragment arguments under "uri" and is read back in onCreate, so
 * it survives recreation, while the progress bar field does not.
 */
package com.zalnoto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.selvaro.custom.TouchImageView;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

public class ZoomImageFragment extends Fragment {
    private  String mUri = "";
    private Context mContext;
    private static final String ARG_URI = "uri";
    ProgressBar mProgress;
    /**
     * Each page keeps the progress bar it is given here. A page the system recreates without
     * this call takes its screen's bar instead.
     */
    public static ZoomImageFragment getInstance(String page, ProgressBar progressBar) {
        ZoomImageFragment zoomImgFragment = new ZoomImageFragment();
        Bundle args = new Bundle();
        zoomImgFragment.mProgress = progressBar;
        // Stored as a Serializable and read back both with getString and getSerializable in
        // onCreate.
        args.putSerializable(ARG_URI,page);
        zoomImgFragment.setArguments(args);
        return zoomImgFragment;
    }
    private String imagePath;

    public ZoomImageFragment() {
        // Required empty public constructor

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_URI)) {
            mUri = getArguments().getString(ARG_URI);
            imagePath=(String) getArguments().getSerializable(ARG_URI);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set in onAttach, which runs before this.
        TouchImageView img = new TouchImageView(mContext);
        if (mProgress == null)
            mProgress = getActivity().findViewById(R.id.progress);

        if (imagePath!=null) {
            Picasso.with(mContext)
                    .load(getString(R.string.URL_PART)+imagePath)
                    .into(img);
            // The bar is hidden as soon as loading starts, not when the image arrives, since no
            // callback is given to Picasso.
            mProgress.setVisibility(View.INVISIBLE);

        }
        else
        {
            mProgress.setVisibility(View.INVISIBLE);
            img.setImageResource(R.mipmap.placeholder);

        }
        return img;
    }
}
