/*
 * Runnable that logs the video URL and name, then opens the VideoPlayer activity with them as the
 * "Url" and "Name" extras. The activity starts from the owning fragment, so the fragment must
 * still be attached to a context when run() executes.
 */
package app.facebook;

import android.content.Intent;
import android.util.Log;

import com.zenvalor.portafolio.Activities.VideoPlayer;

public class VideoLaunchTask implements Runnable {
    public final FacebookFragment owner;
    public final String url;
    public final String name;
    public VideoLaunchTask(FacebookFragment owner, String url, String name) {
        this.owner = owner;
        this.url = url;
        this.name = name;
    }

    @Override
    public void run() {
        Log.d("Facebook",url + "\n" + name);
        Intent launchVideoPlayer = new Intent(owner.getContext(), VideoPlayer.class);
        launchVideoPlayer.putExtra("Url", url);
        launchVideoPlayer.putExtra("Name", name);
        // startActivity on a Fragment fails if the fragment is not attached to a host.
        owner.startActivity(launchVideoPlayer);
    }
}
