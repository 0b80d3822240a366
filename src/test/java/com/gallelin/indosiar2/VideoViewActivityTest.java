/*
 * Launches VideoViewActivity with "videoUrl" and "ChannelName" extras and checks the buffering
 * dialog, the start of playback, the rebuffering spinner, error handling and a missing URL.
 * Nothing really plays under Robolectric, so each test calls the VideoView and MediaPlayer
 * callbacks by hand through their shadows.
 */
package com.gallelin.indosiar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private static final String URL = "http://stream.example/live/index.m3u8";

    /**
     * setClass points the intent at the activity, and setup() runs it through create, start,
     * resume and visible.
     */
    private static VideoViewActivity play(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    @Test
    public void buffersThenPlaysAndShowsRebuffering() {
        VideoViewActivity activity = play(new Intent()
                .putExtra("videoUrl", URL).putExtra("ChannelName", "TRANS7"));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.VideoView));
        assertEquals(URL, video.getVideoURIString());
        // The dialog shown on launch is the latest one, and its message includes the channel name.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Buffering TRANS7 ...", shadowOf(dialog).getMessage().toString());

        // The test hands this player to onPrepared and then fires info events on it, so it expects
        // the activity to attach its info listener to the player it is given.
        MediaPlayer player = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(player);
        assertFalse(dialog.isShowing());
        // START means the activity called start() once preparation finished.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View spinner = activity.findViewById(R.id.progressBar2);
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        shadowPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowPlayer.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // The end of buffering hides the spinner with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void playerErrorTellsAndLeaves() {
        VideoViewActivity activity = play(new Intent().putExtra("videoUrl", URL));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.VideoView));
        // onError must return true, marking the error as handled; it dismisses the dialog, shows a
        // toast and finishes the activity.
        assertTrue(video.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertFalse(dialog.isShowing());
        assertEquals("Something went wrong, try other server", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingUrlTellsToTryAgain() {
        // Without "videoUrl" the dialog is dismissed and a retry toast is shown.
        play(new Intent().putExtra("ChannelName", "TRANS7"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("error :( Try Again", ShadowToast.getTextOfLatestToast());
    }
}
