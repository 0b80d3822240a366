/*
 * Plays one stream full screen. onCreate reads the URL and channel name from the launching intent,
 * shows a modal buffering dialog, and gives the URI to a VideoView with a MediaController. When
 * the stream is prepared, the dialog is dismissed and playback starts; buffering events then
 * toggle a small spinner. A playback error, or the back key during buffering, closes the screen.
 */
package com.gallelin.indosiar2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {

	ProgressDialog pDialog;
	
	/**
	 * Used only when the intent carries no extras; otherwise it is replaced by the "videoUrl"
	 * extra.
	 */
	public String VideoURL="http://techslides.com/demos/sample-videos/small.mp4";
	ProgressBar pBar;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this runs first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoview_main);
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			VideoURL = extras.getString("videoUrl");
			channelName = extras.getString("ChannelName");
		}
		videoview=findViewById(R.id.VideoView);
		pBar=findViewById(R.id.progressBar2);
		pBar.setVisibility(View.INVISIBLE);

		pDialog = new ProgressDialog(VideoViewActivity.this);
		pDialog.getWindow().setBackgroundDrawableResource(R.color.colorplayer);
		pDialog.setMessage("Buffering "+channelName+" ...");

		pDialog.setIndeterminate(false);
		// The dialog can't be cancelled, so the key listener below is the only way to leave while
		// buffering.
		pDialog.setCancelable(false);
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pDialog.dismiss();
					onBackPressed();
				}
				// Returning false leaves the key event to the dialog's default handling.
				return false;
			}
		});
		pDialog.show();

		try{
			mediacontroller= new MediaController(VideoViewActivity.this, false);
			mediacontroller.setAnchorView(videoview);
			Uri video=Uri.parse(VideoURL);
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);
		}
		catch(Exception e)
		{
			// If creating the controller or setting the URI throws, the dialog is closed and a
			// toast is shown, but the screen stays open.
			pDialog.dismiss();
			Toast.makeText(VideoViewActivity.this, "error :( Try Again", Toast.LENGTH_LONG).show();
		}

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {


			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pDialog.dismiss();
				Toast.makeText(VideoViewActivity.this, "Something went wrong, try other server", Toast.LENGTH_LONG).show();
				onBackPressed();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		videoview.requestFocus();

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss(); videoview.start();


				// The MediaPlayer is passed to this callback, so the info listener is attached to
				// it here, once playback has started.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						// Show the spinner while the stream rebuffers
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							pBar.setVisibility(View.VISIBLE);
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							pBar.setVisibility(View.INVISIBLE);
						}
						return false;
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		pDialog.dismiss();
		super.onDestroy();
	}
	MediaController mediacontroller;
	VideoView videoview;
	String channelName ="";
	boolean isFirstBuffer = true;
}
