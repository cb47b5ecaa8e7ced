/*
 * Robolectric tests for the VideoPlayer activity. open() launches it with a "Url" extra that wraps
 * VIDEO behind a redirect prefix. idleFor() advances the paused main looper so delayed tasks
 * posted by the player run. The first test walks through playback, seeking, auto-hiding controls,
 * pause and restart, and keeping a paused state across pause/resume. The second test covers the
 * storage-permission download flow, the re-download dialog, sharing the URL and finishing on a
 * playback error. Each step depends on the state left by the previous one, so reordering them
 * changes what is checked.
 */
package com.zenvalor.portafolio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.zenvalor.portafolio.Activities.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String VIDEO = "http://127.0.0.1/v.mp4";

    /**
     * setup() runs the activity through create, start, resume and visible, so the video view is
     * already playing when a test gets it.
     */
    private static ActivityController<VideoPlayer> open() {
        Intent intent = new Intent().putExtra("Url", "https://m.facebook.com/video_redirect/?src=" + VIDEO).putExtra("Name", "clip");
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup();
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due, including
     * delayed hides and label updates.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheStrippedUrlWithControlsThatHideAndToggle() throws Exception {
        ActivityController<VideoPlayer> controller = open();
        VideoPlayer player = controller.get();
        // The player must have removed the redirect prefix and passed only VIDEO to the video
        // view.
        assertEquals(VIDEO, shadowOf(player.videoView).getVideoURIString());
        assertTrue(player.videoView.isPlaying());

        shadowOf(player.videoView).setDuration(125000);
        // Registering media info for VIDEO lets the ShadowMediaPlayer below be prepared with a
        // 125000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(VIDEO);
        media.prepare();
        // The shadow video view never fires onPrepared on its own, so the test calls the player's
        // listener by hand.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(media);
        // The seek bar range is the duration in milliseconds.
        assertEquals(125000, player.seekBar.getMax());
        idleFor(1000);
        assertEquals("00:00", player.timePassedView.getText().toString());
        // 125000 ms is 2 min 5 s, so the time remaining is shown as "-02:05" with a leading minus.
        assertEquals("-02:05", player.timeRemainingView.getText().toString());

        // fromUser is true, so the player seeks the video; 65000 ms gives "01:05" passed and 60000
        // ms, shown as "-01:00", remaining.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 65000, true);
        idleFor(0);
        assertEquals(65000, player.videoView.getCurrentPosition());
        assertEquals("01:05", player.timePassedView.getText().toString());
        assertEquals("-01:00", player.timeRemainingView.getText().toString());

        // By now the delayed auto-hide has run for both the toolbar and the bottom bar.
        idleFor(2500);
        assertEquals(View.GONE, player.toolbar.getVisibility());
        assertEquals(View.GONE, player.bottomControl.getVisibility());
        View capture = player.findViewById(R.id.captureVideoClick);
        capture.performClick();
        // 400 ms lets the show animation finish, so the alpha is exactly 1.
        idleFor(400);
        assertEquals(View.VISIBLE, player.bottomControl.getVisibility());
        assertEquals(1f, player.bottomControl.getAlpha(), 0f);
        capture.performClick();
        idleFor(400);
        assertEquals(View.GONE, player.bottomControl.getVisibility());

        player.pausePlayButton.performClick();
        assertFalse(player.videoView.isPlaying());
        // Restarting seeks to 0 while the video stays paused, and the labels reset to "00:00".
        player.findViewById(R.id.restartVideoFAB).performClick();
        idleFor(0);
        assertEquals(0, player.videoView.getCurrentPosition());
        assertEquals("00:00", player.timePassedView.getText().toString());
        player.pausePlayButton.performClick();
        assertTrue(player.videoView.isPlaying());

        // Controls shown again by a tap stay up after the hide that pressing play queued.
        idleFor(1000);
        capture.performClick();
        idleFor(3000);
        assertEquals(View.VISIBLE, player.bottomControl.getVisibility());

        // A video the user paused stays paused when the player comes back.
        player.pausePlayButton.performClick();
        // pause() then resume() run onPause and onResume, where the player must not restart a
        // video the user stopped.
        controller.pause().resume();
        assertFalse(player.videoView.isPlaying());
    }

    /**
     * Drives the download button through a denied and then a granted permission, counting the
     * requests queued in DownloadManager.
     */
    @Test
    public void downloadsWithPermissionAsksBeforeAgainSharesAndFinishesOnError() {
        VideoPlayer player = open().get();
        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        player.downloadButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // A denial shows a toast and queues nothing.
        player.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Downloading video is not possible without storage permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // The permission is granted in the shadow application as well, so a later permission check
        // by the player also passes.
        shadowOf(player.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        player.downloadButton.performClick();
        // A second click after a download asks before queuing it again; the positive button queues
        // the second request.
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(again).getMessage().toString().contains("download it again?"));
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(2, shadowOf(downloads).getRequestCount());

        assertTrue(shadowOf(player).clickMenuItem(R.id.action_share_video_url));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the stripped URL, not the redirect URL.
        assertEquals(VIDEO, share.getStringExtra(Intent.EXTRA_TEXT));

        // Any error from the video view shows a toast and finishes the activity.
        shadowOf(player.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("This video can not be played.", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
