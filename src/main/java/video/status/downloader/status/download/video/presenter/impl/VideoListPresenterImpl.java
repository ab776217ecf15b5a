/*
 * Holds the video list and the current page for the pager. loadVideos parses the Bundle, takes the
 * start position from it and fetches the shared list from MediaRepository. A null list yields
 * ERROR and anything else yields DEFAULT, and that result is kept for getLoadState. Lookups by
 * position return null outside the list bounds instead of throwing.
 */
package video.status.downloader.status.download.video.presenter.impl;

import android.os.Bundle;

import java.util.List;

import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.video.VideoEntity;
import video.status.downloader.status.download.video.arguments.VideoArguments;
import video.status.downloader.status.download.video.presenter.VideoListPresenter;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;

public class VideoListPresenterImpl implements VideoListPresenter {
    private List<VideoEntity> videos;
    private int position;
    private VideoListPresenter.Observer observer;
    private boolean loading;
    private boolean firstLoad = true;
    private Object lock = new Object();
    private VideoArguments arguments; // 参数
    private MultiVideoActivity.PlayMode mode = MultiVideoActivity.PlayMode.DEFAULT_A; // 播放模式
    /**
     * Stays ERROR until loadVideos succeeds, so asking before loading reports failure.
     */
    private VideoListPresenter.LoadState loadState = VideoListPresenter.LoadState.ERROR;

    public VideoListPresenterImpl(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onCreate() {
        // Only sets the loading flag; VideoPresenterImpl calls this from onDestroy.
        loading = true;
    }

    @Override
    public VideoListPresenter.LoadState getLoadState() {
        return loadState;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.position = position;
    }

    @Override
    public List<VideoEntity> getVideos() {
        return videos;
    }

    @Override
    public VideoEntity getCurrentVideo() {
        // Covers both a list that is not loaded yet and a Bundle position past the end; for
        // example, position 5 in a 5-item list returns null.
        if (videos == null || position < 0 || position >= videos.size()) {
            return null;
        }
        return videos.get(position);
    }

    @Override
    public VideoEntity getVideo(int position) {
        if (videos == null || position < 0 || position >= videos.size()) {
            return null;
        }
        return videos.get(position);
    }

    @Override
    public VideoListPresenter.LoadState loadVideos(Bundle bundle) {
        VideoListPresenter.LoadState initState = VideoListPresenter.LoadState.DEFAULT;
        arguments = new VideoArguments(bundle);
        // Taken from the arguments before the list is fetched and not checked against its size
        // here.
        position = arguments.position;
        videos = MediaRepository.getInstance().getVideoList();
        if (videos == null) {
            initState = VideoListPresenter.LoadState.ERROR;
        } else {
            mode = MultiVideoActivity.PlayMode.DEFAULT_A;
        }
        loadState = initState;
        return initState;
    }

    @Override
    public MultiVideoActivity.PlayMode getMode() {
        return mode;
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }
}
