/*
 * Keeps one lazily created handler and shares a file path through the inherited send, using type
 * 32, the com.whatsapp package and the tip as text.
 */
package video.status.downloader.status.download.share;

import android.app.Activity;

/**
 * Shares a file to WhatsApp (type 32) with the tip as its text.
 */
public class TipShareHandler extends ShareTemplate {

    private static TipShareHandler instance;

    public static synchronized TipShareHandler getInstance() {
        if (instance == null) {
            instance = new TipShareHandler();
        }
        return instance;
    }

    public void share(Activity activity, String filePath, String tip, ShareListener listener) {
        // Unlike the type 28 handler, the tip goes in send's text slot in place of null.
        send(activity, 32, "com.whatsapp", filePath, tip, listener);
    }
}
