/*
 * Contract for sharing a video to Facebook or WhatsApp. ShareContext supplies the activity to
 * share from and the share service that carries it out.
 */
package video.status.downloader.status.download.video.presenter;

import android.app.Activity;

import video.status.downloader.status.download.share.ShareServiceImpl;
import video.status.downloader.status.download.video.VideoEntity;

public interface SharePresenter extends Presenter {

    interface ShareContext {
        Activity getActivity();

        ShareServiceImpl getShareService();
    }

    void shareToFacebook(VideoEntity video);

    void shareToWhatsapp(VideoEntity video);
}
