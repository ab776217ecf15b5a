package video.status.downloader.status.download.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import video.status.downloader.status.download.cache.LocalStatusRepository;

/**
 * 分享内容模板
 */

public abstract class ShareTemplate {
    /**
     * Three %s slots, filled in order by String.format.
     */
    protected String shareTemplate = "%s %s 快来围观我的精彩微视频！>> %s (通过#小影#创作)";

    protected ShareListener listener;

    private int snsType;

    /**
     * Sends the file to the app of packageName, for a result with snsType as its request code.
     * A video is known by the suffixes that the status load uses; anything else is sent as an image.
     */
    protected void send(Activity activity, int snsType, String packageName, String filePath,
                        String text, ShareListener listener) {
        this.snsType = snsType;
        this.listener = listener;
        File file = new File(filePath);
        boolean video = LocalStatusRepository.isVideo(file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.setType(video ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivityForResult(intent, snsType);
        } catch (ActivityNotFoundException e) {
            listener.onError(snsType, -1, e.getMessage());
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess(snsType);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(snsType);
        }
    }
}
