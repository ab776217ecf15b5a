/*
 * Lazily created singleton holding two in-memory lists, video entities and status items, each with
 * its own set of change listeners. A setter swaps in the caller's list and then calls onChanged on
 * every listener of that list, in registration order, on the caller's thread. Getters hand back
 * the stored list object itself. The lock only guards creation of the instance.
 */
package video.status.downloader.status.download;

import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.video.VideoEntity;

public class MediaRepository {

    private static MediaRepository instance;

    public static MediaRepository getInstance() {
        if (instance == null) {
            synchronized (MediaRepository.class) {
                if (instance == null) {
                    instance = new MediaRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Package-visible, so code in this package can assign it directly, which skips listener
     * notification.
     */
    List<VideoEntity> videoList = new ArrayList<>();
    private ArrayList<DataChangeListener> videoListeners = new ArrayList<>();

    public void setVideoList(List<VideoEntity> videoList) {
        // The caller's list is stored as is, so later edits to it by the caller show up through
        // getVideoList without any new notification.
        this.videoList = videoList;
        // Listeners must not add or remove video listeners inside onChanged, since the for-each
        // iterator would then throw ConcurrentModificationException.
        for (DataChangeListener listener : videoListeners) {
            listener.onChanged();
        }
    }

    /**
     * Duplicates are detected with equals. A listener stays registered until it is removed.
     */
    public void addVideoListener(DataChangeListener listener) {
        if (!videoListeners.contains(listener)) {
            videoListeners.add(listener);
        }
    }

    public void removeVideoListener(DataChangeListener listener) {
        videoListeners.remove(listener);
    }

    public List<VideoEntity> getVideoList() {
        return videoList;
    }

    private List<StatusItem> statusList = new ArrayList<>();
    private ArrayList<DataChangeListener> statusListeners = new ArrayList<>();

    public void setStatusList(List<StatusItem> statusList) {
        this.statusList = statusList;
        for (DataChangeListener listener : statusListeners) {
            listener.onChanged();
        }
    }

    /**
     * Same rules as the video listeners: equal listeners are added once and stay until removed.
     */
    public void addStatusListener(DataChangeListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(DataChangeListener listener) {
        statusListeners.remove(listener);
    }

    public List<StatusItem> getStatusList() {
        return statusList;
    }

    public interface DataChangeListener {

        void onChanged();
    }
}
