/*
 * Checks that a feed row's play button opens VideoViewActivity with the row's file URL, built on
 * the URL_PART string. Once the media is prepared, the player must hide its buffering dialog and
 * start playback. Robolectric's ShadowMediaPlayer needs media info registered for a URL before a
 * player can prepare it, so the playing tests first register a 5000 ms duration. The MusicPlayer
 * test drives its toggle and seek bar on the main looper's clock, and the last test follows the
 * Contact shortcut to its dial intent.
 */
package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.android.task.MusicPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job 20: a feed row's play button plays its media file; job 21: the Contact shortcut's screen. */
public class MediaContactTest extends AppTest {

    @Test
    public void audioAndVideoRowsPlayTheirFiles() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210");
        String base = app().getString(R.string.URL_PART);
        // The video row's file sits under files/messages on the same base URL.
        assertEquals(base + "files/messages/clip.mp4", play(dashboard, "Sports day").getStringExtra("URL"));

        Intent player = play(dashboard, "Assembly song");
        String audio = player.getStringExtra("URL");
        assertEquals(base + "files/messages/rhyme.wav", audio);
        // the player buffers until the media is prepared, then starts it
        VideoView video = start(VideoViewActivity.class, player).findViewById(R.id.VideoView);
        assertEquals(audio, shadowOf(video).getVideoURIString());
        // The latest dialog right after the start is the buffering dialog.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The test prepares its own player and hands it to the view's prepared listener, which is
        // how the view reports that loading has ended.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(audio);
        media.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(media);
        assertFalse(buffering.isShowing());
        assertTrue(media.isPlaying());
    }

    @Test
    public void playerWithoutUrlClosesOnBack() {
        VideoViewActivity player = start(VideoViewActivity.class);
        // With no URL extra, back still closes the screen.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void musicToggleSeeksAlongTheFileItStarted() throws Exception {
        String audio = app().getString(R.string.URL_PART) + "files/messages/rhyme.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoViewActivity screen = start(VideoViewActivity.class, new Intent(app(), VideoViewActivity.class).putExtra("URL", audio));
        // The toggle and seek bar are new views outside the layout, handed to MusicPlayer
        // directly.
        ToggleButton toggle = new ToggleButton(screen);
        SeekBar seek = new SeekBar(screen);
        MusicPlayer music = new MusicPlayer(toggle, seek, screen, audio);
        music.setDurationText(new TextView(screen));
        music.startMusicPlayer();
        toggle.setChecked(true);
        // Advances the main looper 2500 ms. The check asks only for at least 2000 ms, so it
        // doesn't depend on how often the bar is updated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The seek bar's maximum is the 5000 ms duration registered above.
        assertEquals(5000, seek.getMax());
        assertTrue("position " + seek.getProgress(), seek.getProgress() >= 2000);
        music.stopMusic();
    }

    @Test
    public void contactShowsTheSchoolAndDialsTheHelpline() throws Exception {
        DashboardActivity dashboard = dashboard("9876543210");
        // The fab must be tapped before the Contact button is tapped.
        dashboard.findViewById(R.id.fab).performClick();
        dashboard.findViewById(R.id.btnContact).performClick();
        ContactActivity contact = follow(ContactActivity.class);
        // texts puts each text on its own line ending in "\n", so this is the school name, the
        // helpline label, the number and the button caption, in that order.
        assertEquals("Green Valley Public School\nHelpline\n55501-55501\nCall\n",
                texts(contact.findViewById(android.R.id.content)));
        contact.findViewById(R.id.btnCall).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The helpline number is dialled as shown, dashes included.
        assertEquals("tel:55501-55501", dial.getDataString());
    }


    /** Taps the play button of the feed row with that title; returns the player's intent. */
    private static Intent play(DashboardActivity dashboard, String title) {
        ViewGroup feed = dashboard.findViewById(R.id.layout_student);
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            // Matching title + "\n" requires the title to end a line, so a longer title that
            // starts with this one doesn't match.
            if (texts(row).contains(title + "\n")) row.findViewById(R.id.img_play).performClick();
        }
        // The play tap should have queued a single VideoViewActivity start, which is checked here.
        Intent intent = nextStarted();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
