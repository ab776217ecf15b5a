/*
 * View side of the video pager handed to the presenter: setVideos installs a list at a start
 * index, and showVideo updates one entry.
 */
package video.status.downloader.status.download.video.ui;

import java.util.List;

import video.status.downloader.status.download.video.VideoEntity;

public interface VideoPageView {
    void setVideos(MultiVideoActivity.PlayMode playMode, List<VideoEntity> videos, int startIndex);

    void showVideo(VideoEntity entity);
}
