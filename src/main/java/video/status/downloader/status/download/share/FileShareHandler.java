/*
 * Keeps one lazily created handler and shares a file path through the inherited send, using type
 * 28, the com.facebook.katana package and no text, with the caller's listener.
 */
package video.status.downloader.status.download.share;

import android.app.Activity;

/**
 * Shares a file to Facebook (type 28).
 */
public class FileShareHandler extends ShareTemplate {

    private static FileShareHandler instance;

    /**
     * Synchronized so two threads calling at once cannot each create a handler.
     */
    public static synchronized FileShareHandler getInstance() {
        if (instance == null) {
            instance = new FileShareHandler();
        }
        return instance;
    }

    public void share(Activity activity, String filePath, ShareListener listener) {
        send(activity, 28, "com.facebook.katana", filePath, null, listener);
    }
}
