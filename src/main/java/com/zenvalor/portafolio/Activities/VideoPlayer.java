/*
 * Plays one remote video in a fullscreen VideoView, taking its URL and title from intent extras,
 * with a toolbar and bottom control bar that fade out on their own. Once the player is prepared,
 * two runnables that post themselves again keep the seek bar and the elapsed and remaining labels
 * in step, but only while the video plays. The pause/play button is the one toggle used by both
 * the user and the lifecycle: onPause clicks it to pause and notes whether to resume, and onResume
 * clicks it again and restores the position. The download button checks storage permission, asks
 * for it with request code 1 if missing, and otherwise hands the URL to the system
 * DownloadManager.
 */
package com.zenvalor.portafolio.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.zenvalor.portafolio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.concurrent.TimeUnit;

public class VideoPlayer extends AppCompatActivity
{
	/**
	 * Source URL after the redirect prefix is removed; the player, the download request and the
	 * share intent all use it.
	 */
	public String           videoUrl;
	public String           videoName;
	public LinearLayout     bottomControl;
	public VideoView        videoView;
	/**
	 * Set on the first onPrepared so that the 6 s auto-hide is posted once, even if preparation
	 * happens again.
	 */
	public boolean          hideScheduled = false;
	/**
	 * Every assignment in this class writes false, so the check in onCompletion takes the reveal
	 * branch.
	 */
	public boolean          controlsShown = false;
	public TextView         timePassedView;
	public TextView         timeRemainingView;
	public AppCompatSeekBar seekBar;
	public Toolbar          toolbar;
	/**
	 * Set once a download is enqueued, not when it finishes; after that the download button asks
	 * before enqueuing the same file again.
	 */
	public boolean          downloaded;

	public FloatingActionButton pausePlayButton;
	public FloatingActionButton downloadButton;
	/**
	 * Playback position in milliseconds, saved in onPause and sought to in onResume; it is 0 on
	 * the first resume.
	 */
	public int                  savedPosition;
	/**
	 * The most recently posted hide task, kept so that a tap or a play press can remove it with
	 * removeCallbacks before it runs.
	 */
	public Runnable             hideControls;
	/**
	 * Starts true so that the first onResume presses play; afterwards it holds whether the video
	 * was playing when the activity paused.
	 */
	public boolean              playOnResume = true;

	/**
	 * Copies the player position into the seek bar and posts itself again after 1 ms while
	 * playing. When playback stops the chain ends, so play, seek, replay and prepare each post it
	 * again.
	 */
	public Runnable seekBarUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			seekBar.setProgress(videoView.getCurrentPosition());
			if (videoView.isPlaying())
				seekBar.postDelayed(seekBarUpdater, 1);
		}
	};

	/**
	 * Refreshes the labels once a second while playing. For example, a duration of 95000 ms at
	 * position 30000 shows "00:30" and "-01:05".
	 */
	public Runnable timeUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			int TimeRemaining = videoView.getDuration() - videoView.getCurrentPosition();

			timePassedView.setText(formatTime(videoView.getCurrentPosition()));
			timeRemainingView.setText(new StringBuilder("-").append(formatTime(TimeRemaining)).toString());

			if (videoView.isPlaying())
				timePassedView.postDelayed(timeUpdater, 1000);
		}
	};

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Uses the slide-right pair, the reverse of the slide-left pair played on entry.
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

	/**
	 * Lets the dialog's anonymous listener start a download on the activity passed in.
	 */
	public static void startDownload(VideoPlayer videoPlayer)
	{
		videoPlayer.downloadVideo();
	}

	/**
	 * Whole minutes, then the seconds left after removing them: 125000 ms gives 2 minutes and 125
	 * − 120 = 5 seconds, so "02:05". Minutes do not roll over into hours, so 3725000 ms gives
	 * "62:05".
	 */
	@SuppressLint("DefaultLocale")
	public final String formatTime(int timeMillisec)
	{
		return String.format("%02d:%02d",
							 TimeUnit.MILLISECONDS.toMinutes(timeMillisec),
							 TimeUnit.MILLISECONDS.toSeconds(timeMillisec) -
							 TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMillisec)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//fullscreen, hides the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//infalating the ui
		setContentView(R.layout.video_player);

		//initializing toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The "Url" extra is required: if it is absent, getStringExtra returns null and the
		// replace call throws.
		videoUrl = getIntent().getStringExtra("Url");
		// Removes a fixed redirect prefix so that the wrapped target URL remains; a URL without
		// the prefix passes through unchanged.
		videoUrl = videoUrl.replace("https://m.facebook.com/video_redirect/?src=", "");
		Log.d("VideoPlayer", videoUrl);
		videoName = getIntent().getStringExtra("Name");
		toolbar.setTitle(videoName);

		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

		timePassedView = (TextView) findViewById(R.id.timePassedVideo);
		timeRemainingView = (TextView) findViewById(R.id.timeRemainingVideo);

		videoView = (VideoView) findViewById(R.id.mVideoPlayer);
		bottomControl = (LinearLayout) findViewById(R.id.bottomControl);

		// The bar stays VISIBLE but fully transparent, so onPrepared can fade it in.
		bottomControl.setAlpha(0.0f);

		//for download button in floating action bar
		downloadButton = (FloatingActionButton) findViewById(R.id.VideoDownload);

		IconDrawable downloadIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_download);
		downloadIcon.colorRes(R.color.black);
		downloadIcon.sizeDp(24);
		downloadButton.setImageDrawable(downloadIcon);

		downloadButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!downloaded)
				{
					// Without permission only the request is made; if it is granted, the download
					// starts from onRequestPermissionsResult.
					if (!hasStoragePermission())
					{
						requestStoragePermission();
					} else
					{
						if (hasStoragePermission())
						{
							downloadVideo();
						}
					}
				} else
				{
					// For a video already enqueued, a confirmation dialog runs before a second
					// download.
					AlertDialog alertDialog = new AlertDialog.Builder(VideoPlayer.this).create();
					alertDialog.setMessage(
							"This video has already been downloaded. Do you want to download it again?");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
										  "Download",
										  new DialogInterface.OnClickListener()
										  {
											  public void onClick(DialogInterface dialog, int which)
											  {
												  startDownload(VideoPlayer.this);
											  }
										  });
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
										  "Cancel",
										  new DialogInterface.OnClickListener()
										  {
											  public void onClick(DialogInterface dialog, int which)
											  {
												  dialog.cancel();
											  }
										  });

					// Showing a dialog on an activity that is finishing can fail because its
					// window is going away.
					if (!isFinishing())
					{
						alertDialog.show();
					}
				}


			}
		});

		//for pause button in floating action bar
		pausePlayButton = (FloatingActionButton) findViewById(R.id.pausePlayFAB);

		IconDrawable pauseIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_pause);
		pauseIcon.colorRes(R.color.black);
		pauseIcon.sizeDp(24);
		pausePlayButton.setImageDrawable(pauseIcon);

		pausePlayButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				IconDrawable icon;
				// The choice follows the player's real state, not the icon, so lifecycle clicks
				// and user clicks stay in step.
				if (videoView.isPlaying())
				{
					videoView.pause();
					icon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_play);
					icon.colorRes(R.color.black);
					pausePlayButton.setImageDrawable(icon);
				} else
				{
					// Starting playback schedules the controls to fade out after 3 s. Each press
					// replaces the queued hide, and showing the controls again cancels it.
					toolbar.removeCallbacks(hideControls);
					toolbar.postDelayed(
							hideControls = new Runnable()
							{
								@Override
								public void run()
								{
									controlsShown = false;
									toolbar.animate()
										   .alpha(0.0f)
										   .setDuration(300)
										   .start();
									bottomControl.animate()
												 .alpha(0.0f)
												 .setDuration(300)
												 .start();

									toolbar.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											toolbar.setVisibility(View.GONE);
											bottomControl.setVisibility(View.GONE);
										}
									}, 300);
								}
							},
							3000);

					// Both update chains stop whenever playback stops, so starting play has to
					// post them again.
					seekBar.postDelayed(seekBarUpdater, 1);
					timePassedView.postDelayed(timeUpdater, 1000);

					videoView.start();
					icon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_pause);
					icon.colorRes(R.color.black);
					pausePlayButton.setImageDrawable(icon);
				}
			}
		});


		FloatingActionButton replayButton = (FloatingActionButton) findViewById(R.id.restartVideoFAB);

		IconDrawable replayIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_skip_previous);
		replayIcon.colorRes(R.color.black);
		replayIcon.sizeDp(24);
		replayButton.setImageDrawable(replayIcon);

		replayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rewinds without changing the play state.
				videoView.seekTo(0);
				// While paused the update chains are idle, so each is posted once to show position
				// 0. While playing they are already running.
				if (!videoView.isPlaying())
				{
					timePassedView.postDelayed(timeUpdater, 0);
					seekBar.postDelayed(seekBarUpdater, 0);
				}
			}
		});

		seekBar = (AppCompatSeekBar) findViewById(R.id.videoSeekBar);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// setProgress calls from seekBarUpdater also arrive here with fromUser false; this
				// check keeps them from seeking the player on every update.
				if (fromUser)
				{
					// Progress is in milliseconds because onPrepared set the bar's max to the
					// duration.
					videoView.seekTo(progress);
					seekBar.postDelayed(seekBarUpdater, 0);
					timePassedView.postDelayed(timeUpdater, 0);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
		});

		final ProgressBar loadingSpinner = (ProgressBar) findViewById(R.id.loadingVideoSpinner);
		// Tints the indeterminate spinner white.
		loadingSpinner.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, android.R.color.white),
																 PorterDuff.Mode.SRC_IN);

		//setting link to videoView...
		try
		{
			// A parse or source failure is only logged; the activity stays open without a playable
			// source.
			Uri vidUri = Uri.parse(videoUrl);
			videoView.setVideoURI(vidUri);
		} catch (Exception e)
		{
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		videoView.requestFocus();

		// Central startup once the source is ready: it sizes the seek bar, starts both update
		// chains, swaps the spinner for the controls, schedules the first auto-hide and starts
		// playback.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mPlayer)
			{
				// Shows the raw duration in milliseconds briefly; timeUpdater, posted with no
				// delay just below, replaces it with the formatted text.
				timeRemainingView.setText(String.valueOf(mPlayer.getDuration()));
				loadingSpinner.animate()
							  .alpha(0.0f)
							  .setDuration(300)
							  .start();

				// The bar's range equals the duration in milliseconds, so a 95000 ms video gives
				// max 95000 and progress equals the position.
				seekBar.setMax(mPlayer.getDuration());
				seekBar.postDelayed(seekBarUpdater, 1);
				timePassedView.postDelayed(timeUpdater, 0);

				loadingSpinner.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						loadingSpinner.setVisibility(View.GONE);
					}
				}, 300);

				bottomControl.animate()
							 .alpha(1.0f)
							 .setDuration(300)
							 .start();

				if (!hideScheduled)
				{
					controlsShown = false;
					hideScheduled = true;
					// Posted on the bottom bar with a 6 s delay and stored in hideControls so that
					// a tap or a play press can cancel or replace it.
					bottomControl.postDelayed(hideControls = new Runnable()
					{
						@Override
						public void run()
						{
							toolbar.animate()
								   .alpha(0.0f)
								   .setDuration(300)
								   .start();
							bottomControl.animate()
										 .alpha(0.0f)
										 .setDuration(300)
										 .start();

							// Waits for the 300 ms fade before setting GONE, so the tap handler
							// sees both alpha 0 and GONE only when the controls are fully hidden.
							toolbar.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									toolbar.setVisibility(View.GONE);
									bottomControl.setVisibility(View.GONE);
								}
							}, 300);
						}
					}, 6000);
				}

				// Playback starts here; the play press from the first onResume came before the
				// source was ready.
				videoView.start();
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Rewinds, resets the seek bar and sets the play icon, so the next press of the
				// button starts from the beginning.
				mp.seekTo(0);
				seekBar.setProgress(0);
				IconDrawable playIcon = new IconDrawable(getApplicationContext(), Iconify.IconValue.zmdi_play);
				playIcon.colorRes(R.color.black);
				pausePlayButton.setImageDrawable(playIcon);
				timePassedView.setText(formatTime(mp.getCurrentPosition()));
				// After the rewind, the remaining label shows the full duration.
				timeRemainingView.setText(new StringBuilder("-")
										   .append(formatTime(mp.getDuration()))
										   .toString());
				mp.pause();

				// Brings both bars back so the user can replay or leave.
				if (!controlsShown)
				{
					toolbar.setVisibility(View.VISIBLE);
					bottomControl.setVisibility(View.VISIBLE);
					toolbar.animate()
						   .alpha(1.0f)
						   .setDuration(300)
						   .start();
					bottomControl.animate()
								 .alpha(1.0f)
								 .setDuration(300)
								 .start();
				}
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				// Reports the failure and closes the player.
				Toast.makeText(VideoPlayer.this, "This video can not be played.", Toast.LENGTH_SHORT)
					 .show();
				VideoPlayer.this.finish();
				// Returning true marks the error handled, so VideoView shows no dialog of its own
				// and does not call the completion listener.
				return true;
			}
		});

		final View captureView = findViewById(R.id.captureVideoClick);
		captureView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blocks taps for 400 ms, longer than the 300 ms fade plus the GONE step, so a
				// second tap cannot land in the middle of an animation.
				captureView.setClickable(false);
				captureView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						captureView.setClickable(true);
					}
				}, 400);

				// Counts as hidden only when fully transparent and GONE; any other state,
				// including a fade in progress, hides the bars.
				if (bottomControl.getAlpha() == 0.0f && bottomControl.getVisibility() == View.GONE)
				{
					// Cancels the pending auto-hide, so the bars stay up until the next tap or
					// play press.
					toolbar.removeCallbacks(hideControls);
					toolbar.setVisibility(View.VISIBLE);
					bottomControl.setVisibility(View.VISIBLE);
					toolbar.animate()
						   .alpha(1.0f)
						   .setDuration(300)
						   .start();
					bottomControl.animate()
								 .alpha(1.0f)
								 .setDuration(300)
								 .start();
				} else
				{
					controlsShown = false;
					toolbar.animate()
						   .alpha(0.0f)
						   .setDuration(300)
						   .start();
					bottomControl.animate()
								 .alpha(0.0f)
								 .setDuration(300)
								 .start();

					toolbar.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							toolbar.setVisibility(View.GONE);
							bottomControl.setVisibility(View.GONE);
						}
					}, 300);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.video_menu, menu);
		final MenuItem shareURLItem = menu.findItem(R.id.action_share_video_url);
		IconDrawable shareIcon = new IconDrawable(this, Iconify.IconValue.zmdi_share);
		// White share icon for the toolbar item.
		shareIcon.color(Color.WHITE);
		shareIcon.sizeDp(24);
		shareURLItem.setIcon(shareIcon);
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				// The home arrow closes the player with the same exit animation as the back
				// button.
				VideoPlayer.this.finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
				break;
			case R.id.action_share_video_url:
				Intent sharingIntent2 = new Intent(Intent.ACTION_SEND);
				sharingIntent2.setType("text/plain");
				// Shares the stripped URL as plain text through the system chooser.
				sharingIntent2.putExtra(Intent.EXTRA_TEXT, videoUrl);
				startActivity(Intent.createChooser(sharingIntent2, "Share URL using..."));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both values are read before the button click below pauses the player, so playOnResume
		// keeps the pre-pause state.
		savedPosition = videoView.getCurrentPosition();
		playOnResume = videoView.isPlaying();

		if (videoView.isPlaying())
		{
			// Pausing through the button also switches its icon to play.
			pausePlayButton.performClick();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			// Code 1 matches the code passed by requestStoragePermission.
			case 1:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// A grant starts the download right away, finishing the tap that asked for
					// permission.
					downloadVideo();
				} else
				{
					Toast.makeText(getApplicationContext(),
								   "Downloading video is not possible without storage " + "permission",
								   Toast.LENGTH_SHORT)
						 .show();
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("VideoPlayer", "onResume called");
		// The button toggles, so this starts playback when the player is paused. It runs on the
		// first resume after onCreate, before the video is prepared, and on a resume after onPause
		// found the video playing; a video the user paused stays paused.
		if (playOnResume)
			pausePlayButton.performClick();
		// Restores the position saved in onPause; on the first resume this is 0.
		videoView.seekTo(savedPosition);
	}

	/**
	 * Tested before every fresh download and again before starting it.
	 */
	public final boolean hasStoragePermission()
	{
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
			   PackageManager.PERMISSION_GRANTED;
	}

	public final void downloadVideo()
	{
		// Records a download event with the tracking library before enqueuing.
		AppsFlyerLib.getInstance()
					.trackEvent(getApplicationContext(), "User downloaded a video", null);
		DownloadManager.Request request =
				new DownloadManager.Request(Uri.parse(videoUrl));
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saves to the public DCIM folder named after the title: "Intro" becomes DCIM/Intro.mp4.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM,
												  videoName + ".mp4");
		DownloadManager dm =
				(DownloadManager) getApplicationContext().getSystemService(getApplicationContext().DOWNLOAD_SERVICE);
		dm.enqueue(request);
		// The flag is set as soon as the request is queued, whatever the transfer's outcome.
		downloaded = true;
	}

	public final void requestStoragePermission()
	{
		// Check WRITE_EXTERNAL_STORAGE permission
		int permissionCheckStorage = ContextCompat.checkSelfPermission(this,
												 Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Asks only when not granted; the answer arrives in onRequestPermissionsResult with code
		// 1.
		if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED)
		{
			Log.e(VideoPlayer.class.getSimpleName(), "No storage permission at the moment. Requesting...");
			ActivityCompat.requestPermissions(this,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						1);
		} else
		{
			Log.e(VideoPlayer.class.getSimpleName(), "We already have storage permission. Yay!");
		}
	}
}
