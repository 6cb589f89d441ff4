/*
 * Binds a list of HomeData posts to RecyclerView rows, and every row uses one layout resource.
 * Each row shows the school name and logo from the StudentData passed to setStudendtData, then the
 * post's date, title and caption. Its img_list is filled with ImageViews that depend on the
 * message type: one or more images, a bundled picture for audio, or a video thumbnail. Each image
 * is fetched on its own background thread through Picasso. setImage scales it and posts it to the
 * UI thread through the Activity the adapter was built with. updateArray swaps in a new list and
 * asks the RecyclerView to rebind.
 */
package com.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.android.data.HomeData;
import com.android.data.StudentData;
import com.selvaro.interfaces.OnListFragmentInteractionListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.FullScreenImageActivity;
import com.zalnoto.skoolxprs.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The context must be an Activity, because setImage casts it to reach the UI thread. With any
 * other Context the cast throws, the exception is printed, and the placeholders stay.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {

    private ArrayList<HomeData> arrLs;
    private OnListFragmentInteractionListener mListener;
    /**
     * Layout resource inflated for every row, whatever its message type. It must contain the ids
     * that Holder looks up.
     */
    private int res;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Must be set through setStudendtData before the first bind, because onBindViewHolder reads it
     * unguarded. While it is null, the first setText throws and the outer catch swallows the
     * exception, so the row is left unbound.
     */
    private StudentData sdata;
    private LayoutInflater inflater;

    public HomeAdapter(ArrayList<HomeData> arrL, int res, Context context) {
        this.arrLs = arrL;
        this.res = res;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Every viewType
        // gets this same layout.
        View view = inflater.inflate(res, parent, false);
        return new Holder(view);
    }

    public void setStudendtData(StudentData s_data) {
        sdata = s_data;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        try {

            final HomeData d = arrLs.get(position);
            holder.name_title.setText(sdata.getSkool_name());
            holder.date_time.setText(d.getOndate());
            holder.title.setText(d.getTitle());
            holder.caption.setText(d.getCaption());

            // The logo path from StudentData is appended to the URL_PART string resource. Every
            // remote path in this adapter is built the same way.
            Picasso.with(context).load(context.getString(R.string.URL_PART) + sdata.getSkool_logo()).into(holder.user_img);

            // A recycled holder still carries the images of its previous item
            if (holder.img_list != null) {
                holder.img_list.removeAllViews();
            }

            // The url field can hold several comma-separated paths. "a.jpg,b.jpg" splits into two
            // entries and takes the multi-image branch, while one path or an empty string gives a
            // single entry. A null url throws here, and the outer catch skips the media part after
            // the texts are already set.
            final String ls[] = d.getUrl().split(",");
            // Message types are matched case-sensitively. Any other value leaves img_list empty
            // after the clearing above.
            if (d.getMsgtype().equals("Image")) {
                if (ls.length > 1) {
                    final int imgWdt = Util.getScreenWidth() / 2;

                    for (int i = 0; i < ls.length; i++) {
                        // Each image gets its own view, showing the placeholder until its download
                        // finishes.
                        final ImageView iv = new ImageView(context);
                        iv.setImageResource(R.mipmap.placeholder);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so this 16 is not scaled by screen density. It
                        // applies to every image, including the first.
                        layoutParams.setMargins(16, 0, 0, 0);
                        iv.setLayoutParams(layoutParams);
                        holder.img_list.addView(iv);
                        // Copied into a final local so the click listener and the download thread
                        // each capture this image's own position. The loop variable itself cannot
                        // be captured.
                        final int index = i;
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the full-screen viewer on the whole list of paths,
                                // starting at the tapped one. For "a.jpg,b.jpg", tapping the
                                // second image passes index 1.
                                context.startActivity(FullScreenImageActivity.createIntent(context, Arrays.asList(ls), index));
                            }
                        });
                        // One thread per image, because Picasso's get() blocks until the bitmap is
                        // loaded and so cannot run on the UI thread.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = Picasso.with(context).load(context.getString(R.string.URL_PART) + ls[index]).get();
                                            // true makes setImage scale the image to half the
                                            // screen width instead of the full width.
                                            setImage(iv, bitmap, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                    }
                } else {
                    // When there is no comma, d.getUrl() equals ls[0], so the download below loads
                    // the single path whole.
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
                                        // false scales the bitmap to the full screen width.
                                        setImage(iv, bitmap, false);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                }
            } else if (d.getMsgtype().equals("Audio")) {
                try {

                    // Audio posts show a picture instead of a player: the bundled head drawable,
                    // decoded on a thread and scaled like a single image.
                    final ImageView iv = new ImageView(context);
                    iv.setImageResource(R.mipmap.placeholder);
                    holder.img_list.addView(iv);

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the picture still opens the image viewer, with the post's
                            // url list.
                            context.startActivity(FullScreenImageActivity.createIntent(context, Arrays.asList(ls), 0));
                        }
                    });
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.head);
                                        setImage(iv, bitmap, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            } else if (d.getMsgtype().equals("Video")) {
                try {

                    // The thumbnail comes from thumburl. A tap hands the video url to whichever
                    // app handles ACTION_VIEW for video/mp4.
                    final ImageView iv = new ImageView(context);
                    iv.setImageResource(R.mipmap.placeholder);
                    holder.img_list.addView(iv);

                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent int_mp4=new Intent(Intent.ACTION_VIEW);
                            int_mp4.setDataAndType(Uri.parse(context.getString(R.string.URL_PART) + d.getUrl()),"video/mp4");
                            context.startActivity(int_mp4);

                        }
                    });
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = Picasso.with(context).load(context.getString(R.string.URL_PART) + d.getThumburl()).get();
                                        setImage(iv, bitmap, false);
                                    } catch (Exception e) {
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

    // Scales the bitmap to the screen width (half of it for multi-image rows) and sets it on the UI thread.
    private void setImage(final ImageView iv, Bitmap bitmap, boolean isMulti) {

        final int expecetedHeight, expectedWidth;
        // Worked example with a screen width of 1080. A square bitmap in a multi row becomes
        // 540x540, and a square single image 1080x1080. Otherwise a multi image keeps a height of
        // 540, and Util.getExpectedWidth derives the width from the bitmap's height and width. A
        // single image keeps a width of 1080, and Util.getExpectedHeight derives the height.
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
        // Filtered scaling runs on the calling worker thread. Only setImageBitmap is posted to the
        // UI thread, since views may only be touched there.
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
     * The new list is kept by reference, not copied. notifyDataSetChanged rebinds every visible
     * row, which starts their image downloads again.
     */
    public void updateArray(ArrayList<HomeData> arrLs) {
        this.arrLs = arrLs;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // arrLs must not be null here, so the constructor needs a non-null list.
        return arrLs.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        /**
         * Only the six fields looked up in the constructor are set; the rest stay null.
         */
        TextView name_title;
        TextView date_time;
        TextView title;
        TextView caption;
        LinearLayout img_list;
        ImageView user_img;
        LinearLayout layout;
        ToggleButton media_play;
        VideoView videoview;
        SeekBar seekBar;
        TextView lblDuration;
        TextView lblSeekTime;
        RelativeLayout rela_drop;

        public Holder(View itemView) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            name_title = itemView.findViewById(R.id.name_title);
            date_time = itemView.findViewById(R.id.date_time);
            title = itemView.findViewById(R.id.title);
            caption = itemView.findViewById(R.id.caption);
            img_list = itemView.findViewById(R.id.img_list);
        }
    }
}
