/*
 * Process-wide holder for the Application context and an empty listener type. getInstance lazily
 * creates one shared instance, and init must run before getContext returns anything but null.
 */
package video.status.downloader.status.download.video;

import android.app.Application;
import android.content.Context;

public class ContextHolder {

    private Context context;


    private Listener listener;

    private static ContextHolder instance;

    public static ContextHolder getInstance() {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the Application itself, so the held context outlives any single activity.
     */
    public void init(Application application, Listener listener) {
        this.context = application;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }


    public interface Listener {

    }
}
