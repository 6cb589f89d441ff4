/*
 * Plays the video whose address arrives in the "URL" extra, in a VideoView with standard media
 * controls. A "Buffering..." dialog stays up until the player is prepared, when playback starts,
 * or until it reports an error. Back stops playback.
 */
package com.zalnoto.skoolxprs;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;

public class VideoViewActivity extends AppActivityClass{
	private VideoView videoview;
	String VideoURL = "http://www.androidbegin.com/tutorial/AndroidCommercial.3gp";
	private ProgressDialog pDialog;
	private MediaController mediacontroller;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		 
	        try {
	        	// The extra replaces the field's initial value; without it Uri.parse gets null and
	        	// throws, and the catch closes the dialog.
	        	VideoURL=getIntent().getStringExtra("URL");
	            videoview = findViewById(R.id.VideoView);
	            Uri video = Uri.parse(VideoURL);
	            videoview.setVideoURI(video);
	            prg.setMessage("Buffering...");
	            prg.show();

				MediaController mediacontroller = new MediaController(this);
	            // Anchoring to the video view places the controls over it.
	            mediacontroller.setAnchorView(videoview);

	            videoview.setMediaController(mediacontroller);

	            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                @Override
	                public void onPrepared(MediaPlayer mp) {
						// Playback starts only once the player is prepared, which is also when
						// buffering is treated as done.
						prg.dismiss();
	                    mp.start();
	                }
	            });
	            // A file that cannot be played also closes the dialog; VideoView then reports it.
	            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	                @Override
	                public boolean onError(MediaPlayer mp, int what, int extra) {
						prg.dismiss();
	                    return false;
	                }
	            });

	        } catch (Exception e) {
	            Log.e("Error", "" + e.getMessage());
	            e.printStackTrace();
				prg.dismiss();
	        }
	}
	private void playVideo(Uri url)
	{

		videoview.stopPlayback();
		Uri video = Uri.parse("");
		videoview.setVideoURI(video);
		videoview.start();
	}
	@Override
	public void onClick(View v) {

	}
	

	@Override
	public void onBackPressed() {
		// Playback is stopped after the default Back handling has begun finishing the activity.
		super.onBackPressed();
		videoview.stopPlayback();
	}

	@Override
	public void ErrorResponse(VolleyError error, String TAG) {

	}

	@Override
	public void WResponse(String response, String TAG) {

	}
}
