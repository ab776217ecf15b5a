/*
 * Concrete player page whose owner sets the position and play mode before attach, reads its video,
 * and releases the player; stopAndRelease reports the current progress first.
 */
package video.status.downloader.status.download.video.ui.fragment;

import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;

public class PlayerFragment extends BasePlayerFragment {


    public void setPlayMode(MultiVideoActivity.PlayMode playMode) {
        this.playMode = playMode;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public void stopAndRelease() {
        playCounter.reportPlayProgress();
        releasePlayer();
    }

    public void releasePlayer() {
        if (player != null) {
            player.c();
            player.b();
            // Nulling player lets the base class's null checks skip it afterwards, and makes a
            // second call do nothing.
            player = null;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
