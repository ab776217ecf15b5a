/*
 * Static helper called with the current video when a video screen is destroyed.
 */
package video.status.downloader.status.download.video.utils;

import video.status.downloader.status.download.video.VideoEntity;

public class VideoUtils {

    public static void track(VideoEntity video) {

    }

}
