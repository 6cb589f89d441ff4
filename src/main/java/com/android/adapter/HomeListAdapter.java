/*
 * Feeds HomeData posts into an ArrayAdapter for a list view. getView inflates a fresh row layout
 * chosen by message type on every call, then builds a Holder whose looked-up ids depend on a type
 * code. The new holder is bound right away through onBindViewHolder. The row header shows either
 * the post's teacher name and image or the school name and logo, depending on a flag fixed by the
 * constructor. Images download on background threads through Picasso, and setImage scales them and
 * posts them to the UI thread. Audio and video rows open VideoViewActivity when their play icon is
 * tapped.
 */
package com.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.data.HomeData;
import com.android.data.StudentData;
import com.selvaro.interfaces.OnListFragmentInteractionListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.FullScreenImageActivity;
import com.zalnoto.skoolxprs.R;
import com.zalnoto.skoolxprs.VideoViewActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HomeListAdapter extends ArrayAdapter<HomeData> {

    private ArrayList<HomeData> arrLs;
    private OnListFragmentInteractionListener mListener;
    private int res;

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_AUDIO = 1;
    private Context context;
    private StudentData sdata;
    private LayoutInflater inflater;
    /**
     * Fixed by the constructor. true shows each post's teacher name and image; false shows the
     * school name and logo from sdata.
     */
    private boolean TYPE_TEACHER = false;

    public HomeListAdapter(ArrayList<HomeData> arrL, int res, Context context) {
        // ArrayAdapter also receives the list, but getCount and getItem below read arrLs directly.
        super(context, res, arrL);
        this.arrLs = arrL;
        this.res = res;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public HomeListAdapter(ArrayList<HomeData> arrL, int res
            , Context context, boolean type_teacher) {
        super(context, res, arrL);
        this.arrLs = arrL;
        this.res = res;
        this.context = context;
        TYPE_TEACHER = type_teacher;
        inflater = LayoutInflater.from(context);
    }


    /**
     * The code passed to Holder decides which ids it looks up, so it must match the inflated
     * layout. Image and unknown types use res with TYPE_IMAGE, audio uses item_audio with
     * TYPE_AUDIO, and video uses item_video with 2.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The incoming convertView is overwritten in every branch, so an earlier row view, with
        // its added images, never comes back.
        HomeData d = arrLs.get(position);
        Holder holder = null;
        // Each row gets a fresh layout matching its message type
        if (d.getMsgtype().equals("Image")) {
            convertView = inflater.inflate(res, parent, false);
            holder = new Holder(convertView, TYPE_IMAGE);
        } else if (d.getMsgtype().equals("Audio")) {
            convertView = inflater.inflate(R.layout.item_audio, parent, false);
            holder = new Holder(convertView, TYPE_AUDIO);
        } else if (d.getMsgtype().equals("Video")) {
            convertView = inflater.inflate(R.layout.item_video, parent, false);
            holder = new Holder(convertView, 2);
        } else {
            convertView = inflater.inflate(res, parent, false);
            holder = new Holder(convertView, TYPE_IMAGE);
        }
        // Texts and click handlers are bound before the view is returned. Only the image downloads
        // finish later.
        onBindViewHolder(holder,position);
        return convertView;
    }


    /**
     * Needed before binding only when TYPE_TEACHER is false, since only that branch reads sdata.
     */
    public void setStudendtData(StudentData s_data) {
        sdata = s_data;
    }

    public void onBindViewHolder(final Holder holder, final int position) {

        try {

            final HomeData d = arrLs.get(position);
            if (TYPE_TEACHER) {
                holder.name_title.setText(d.getTeachername());
                // A null or empty teacher image falls back to the round launcher icon, instead of
                // requesting the bare URL_PART.
                if (d.getMyimg() != null && !d.getMyimg().equals(""))
                    Picasso.with(context).load(context.getString(R.string.URL_PART) + d.getMyimg()).into(holder.user_img);
                else
                    holder.user_img.setImageResource(R.mipmap.ic_launcher_round);
            } else {
                holder.name_title.setText(sdata.getSkool_name());
                String file_path = context.getString(R.string.URL_PART) + sdata.getSkool_logo();
                // The logo URL is URL_PART followed by the school's logo path, the same prefix
                // used for every remote path here.
                Picasso.with(context).load(context.getString(R.string.URL_PART) + sdata.getSkool_logo()).into(holder.user_img);
            }
            holder.date_time.setText(d.getOndate());
            holder.title.setText(d.getTitle());
            holder.caption.setText(d.getCaption());

            // Comma-separated paths. "a.jpg,b.jpg" gives two entries and the multi-image branch; a
            // single path or an empty string gives one entry. A null url throws here, and the
            // outer catch leaves the row with only its texts.
            final String ls[] = d.getUrl().split(",");
            // Only TYPE_IMAGE holders have img_list, and Image rows always get one.
            if (d.getMsgtype().equals("Image")) {
                if (ls.length > 1) {
                    final int imgWdt = Util.getScreenWidth() / 2;

                    for (int i = 0; i < ls.length; i++) {
                        final ImageView iv = new ImageView(context);
                        iv.setImageResource(R.mipmap.placeholder);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so every image, the first included, gets an
                        // unscaled 16-pixel left margin.
                        layoutParams.setMargins(16, 0, 0, 0);
                        iv.setLayoutParams(layoutParams);
                        holder.img_list.addView(iv);
                        // A final copy of i, so the listener and the thread each keep this image's
                        // own position.
                        final int index = i;
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the viewer over all paths, starting at the tapped one. For
                                // "a.jpg,b.jpg,c.jpg", tapping the third image passes index 2.
                                context.startActivity(FullScreenImageActivity.createIntent(context, Arrays.asList(ls), index));
                            }
                        });
                        // Picasso's get() blocks, so each image downloads on its own thread.
                        // setImage then hands the result to the UI thread.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = Picasso.with(context).load(context.getString(R.string.URL_PART) + ls[index]).get();
                                            setImage(iv, bitmap, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                    }
                } else {
                    // With one path, d.getUrl() equals ls[0], so the download below loads it whole
                    // and scales it to the full width.
                    final ImageView iv = new ImageView(context);
                    iv.setImageResource(R.mipmap.placeholder);
                    holder.img_list.addView(iv);

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(FullScreenImageActivity.createIntent(context, Arrays.asList(ls), 0));
                        }
                    });
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = Picasso.with(context).load(context.getString(R.string.URL_PART) + d.getUrl()).get();
                                        setImage(iv, bitmap, false);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                }
            } else if (d.getMsgtype().equals("Audio")) {
                try {
                    // Audio rows have no preview. The play icon starts VideoViewActivity with the
                    // full URL and a TYPE extra of true, which video rows never send.
                    holder.img_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("URL", context.getString(R.string.URL_PART) + d.getUrl());
                            intent.putExtra("TYPE", true);
                            context.startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            } else if (d.getMsgtype().equals("Video")) {
                try {

                    // The thumbnail goes into the layout's own video_image rather than an added
                    // view, so this holder must have been built with type 2.
                    final ImageView iv = holder.video_image;
                    holder.img_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, VideoViewActivity.class);
                            intent.putExtra("URL", context.getString(R.string.URL_PART) + d.getUrl());
                            context.startActivity(intent);
                        }
                    });
                    // This thread also catches Throwable, so an error such as OutOfMemoryError
                    // while loading the thumbnail is printed rather than left uncaught.
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = Picasso.with(context).load(context.getString(R.string.URL_PART) + d.getThumburl()).get();
                                        setImage(iv, bitmap, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a path with MediaMetadataRetriever and returns the frame that getFrameAtTime() picks
     * when no time is given, or null if none can be obtained. From API 14 on, it uses the overload
     * that takes request headers, passed here as an empty map. Any exception is printed and
     * rethrown as a Throwable whose message appends the cause's message. The retriever is released
     * in the finally block whether or not an exception occurs.
     */
    public Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    // Scales the bitmap to the screen width (half of it for multi-image rows) and sets it on the UI thread.
    private void setImage(final ImageView iv, Bitmap bitmap, boolean isMulti) {

        final int expecetedHeight, expectedWidth;
        // Worked example with a screen width of 720. A square multi image becomes 360x360, and a
        // square single image 720x720. A non-square multi image keeps a height of 360, and
        // Util.getExpectedWidth derives its width from the bitmap's height and width. A non-square
        // single image keeps a width of 720, and Util.getExpectedHeight derives its height.
        if (isMulti) {
            if (bitmap.getHeight() == bitmap.getWidth()) {
                expecetedHeight = Util.getScreenWidth() / 2;
                expectedWidth = Util.getScreenWidth() / 2;
            } else {
                expecetedHeight = Util.getScreenWidth() / 2;
                expectedWidth = Util.getExpectedWidth(bitmap.getHeight(), bitmap.getWidth(), expecetedHeight);
            }
        } else {
            if (bitmap.getHeight() == bitmap.getWidth()) {
                expecetedHeight = Util.getScreenWidth();
                expectedWidth = Util.getScreenWidth();
            } else {
                expectedWidth = Util.getScreenWidth();
                expecetedHeight = Util.getExpectedHeight(bitmap.getHeight(), bitmap.getWidth(), expectedWidth);
            }
        }
        // Scaling runs on the worker thread that called setImage. Only setImageBitmap is posted,
        // because views may only be changed on the UI thread.
        final Bitmap scaledImg = Bitmap.createScaledBitmap(bitmap, expectedWidth, expecetedHeight, true);
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv.setImageBitmap(scaledImg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is held by reference. notifyDataSetChanged makes the list view call getCount and
     * getView again, which inflates and binds every visible row anew.
     */
    public void updateArray(ArrayList<HomeData> arrLs) {
        this.arrLs = arrLs;
        notifyDataSetChanged();
    }

    // Count and items follow the list getView reads, not the one given to the constructor.
    @Override
    public int getCount() {
        return arrLs.size();
    }

    @Override
    public HomeData getItem(int position) {
        return arrLs.get(position);
    }

    /**
     * Used only to group the looked-up views. It is created inside getView for each bind and is
     * not kept on the row view.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView name_title;
        TextView date_time;
        TextView title;
        TextView caption;
        LinearLayout img_list;
        ImageView user_img;
        ImageView img_play;
        ImageView video_image;

        public Holder(View itemView, int type) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            name_title = itemView.findViewById(R.id.name_title);
            date_time = itemView.findViewById(R.id.date_time);
            title = itemView.findViewById(R.id.title);
            caption = itemView.findViewById(R.id.caption);
            // An audio or video holder leaves img_list null, and an image holder leaves img_play
            // and video_image null. The branch taken in onBindViewHolder must therefore match the
            // type code used here.
            if (type == TYPE_IMAGE)
                img_list = itemView.findViewById(R.id.img_list);
            else if (type == TYPE_AUDIO)
                img_play = itemView.findViewById(R.id.img_play);
            else if (type == 2) {
                img_play = itemView.findViewById(R.id.img_play);
                video_image = itemView.findViewById(R.id.video_image);
            }
        }
    }
}
