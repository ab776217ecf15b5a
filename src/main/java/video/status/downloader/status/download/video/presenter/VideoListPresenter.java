/*
 * Model contract for the pager: loadVideos reads the start position from a Bundle and reports
 * DEFAULT or ERROR. Afterwards callers track the current page, fetch videos by index and can
 * re-read the state through getLoadState.
 */
package video.status.downloader.status.download.video.presenter;

import android.os.Bundle;

import java.util.List;

import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;

public interface VideoListPresenter extends Presenter {
    enum LoadState {
        DEFAULT,
        ERROR
    }

    interface Observer {

    }

    VideoListPresenter.LoadState loadVideos(Bundle arguments);

    void setCurrentPosition(int position);

    List<VideoEntity> getVideos();

    VideoEntity getCurrentVideo();

    VideoEntity getVideo(int position);

    VideoListPresenter.LoadState getLoadState();

    MultiVideoActivity.PlayMode getMode();

    int getCurrentPosition();
}
