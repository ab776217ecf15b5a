/*
 * Result callback for a share, with each method receiving the sns type that was shared.
 */
package video.status.downloader.status.download.share;

/**
 * 分享结果回调
 */

public interface ShareListener {

    void onSuccess(int snsType);

    void onError(int snsType, int errorCode, String errorMsg);

    void onCancel(int snsType);
}
