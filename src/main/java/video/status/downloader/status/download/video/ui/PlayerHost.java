/*
 * Lets a player fragment fetch its callback from the hosting activity.
 */
package video.status.downloader.status.download.video.ui;

import video.status.downloader.status.download.video.ui.fragment.BasePlayerFragment;

public interface PlayerHost {
    BasePlayerFragment.PlayerCallback getPlayerControls();
}
