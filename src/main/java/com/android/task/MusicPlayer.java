/*
 * Binds a ToggleButton and a SeekBar to a MediaPlayer for the file at the given path. Construct it
 * on a thread with a Looper, optionally call setDurationText, then call startMusicPlayer to create
 * and prepare the player; only after that do the toggle and seek bar have a player to drive.
 * Checking the toggle starts playback and a one-second Handler loop through run and seekUpdation
 * that moves the bar and writes the elapsed time; stopMusic stops and releases the player.
 */
package com.android.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class MusicPlayer implements CompoundButton.OnCheckedChangeListener, Runnable {

	private ToggleButton playPauseButton;
	private TextView lblDuration;
	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;
	private String filepath;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so the position updates run on
	 * that thread.
	 */
	private Handler seekHandler = new Handler();
	private int Lastpos;

	private Context dthis;

	public MusicPlayer(ToggleButton button, SeekBar seek, Context context, String path) {

		playPauseButton = button;
		seekbar = seek;
		dthis = context;
		playPauseButton.setOnCheckedChangeListener(this);
		filepath = path;
		// The bar has no range until playback starts, when onCheckedChanged sets the maximum to
		// the duration in milliseconds.
		seekbar.setMax(0);
		seekbar.setClickable(false);


		final AppCompatActivity activity = (AppCompatActivity) context;
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek the player, so the setProgress calls made by seekUpdation
				// do not seek the track.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
					seekBar.setProgress(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	public void setDurationText(TextView lblText) {
		lblDuration = lblText;
	}

	public void startMusicPlayer() throws NullPointerException {
		musicPlayer();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			if (isChecked && !mediaPlayer.isPlaying()) {
				seekUpdation();
				mediaPlayer.start();
				seekbar.setMax(mediaPlayer.getDuration());
			} else {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void musicPlayer() {
		try {

			mediaPlayer = new MediaPlayer();

			mediaPlayer.setDataSource(filepath);
			// prepare() loads the source synchronously, blocking the caller until the file is
			// ready.
			mediaPlayer.prepare();

			int dur = mediaPlayer.getDuration();

			String ft = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(dur), TimeUnit.MILLISECONDS.toSeconds(dur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur)));

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void seekUpdation() {
		try {

			int currentPosition = mediaPlayer.getCurrentPosition();

			//  set progress
			seekbar.setProgress(currentPosition);

			// update timer progress again
			seekHandler.postDelayed(this, 1000);

			// Minutes and leftover seconds, with no padding: 125000 ms gives 2 minutes and 125 -
			// 120 = 5 seconds, shown as "2:5".
			String ft = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(currentPosition), TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentPosition)));

			// The next tick is already scheduled, so a missing label (setDurationText never
			// called) throws into the catch without ending the loop.
			lblDuration.setText(ft);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void run() {
		seekUpdation();
	}


	public void stopMusic() {

		// Does nothing if startMusicPlayer never created a player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}

	}


}
