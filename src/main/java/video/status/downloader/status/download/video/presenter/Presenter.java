/*
 * Base presenter contract; implementations reset their state in onCreate.
 */
package video.status.downloader.status.download.video.presenter;

public interface Presenter {
    void onCreate();
}
