/*
 * Lazily created singleton around a Facebook AppEventsLogger. init must run first, because until
 * then sendEvent returns without doing anything. Each public log method builds an optional Bundle
 * of string parameters and passes it to sendEvent. sendEvent uses the enum constant's name as the
 * event name and also writes the event to logcat at error level.
 */
package video.status.downloader.status.download.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

public class AnalyticsManager {

    private AppEventsLogger logger;

    private static AnalyticsManager instance;

    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public void logEvent(AnalyticsEvent event) {
        sendEvent(event, null);
    }

    private void sendEvent(AnalyticsEvent event, Bundle bundle) {
        // Events sent before init are dropped silently, not queued.
        if (logger == null) {
            return;
        }
        if (bundle == null) {
            Log.e("StaManager", "Event: " + event.name());
            logger.logEvent(event.name());
        } else {
            Log.e("StaManager", "Event: " + event.name() + "/Bundle: " + bundle.toString());
            logger.logEvent(event.name(), bundle);
        }
    }

    public void logStoragePermission(boolean allow) {
        Bundle params = new Bundle();
        // Only the outcome is recorded, as the string "allow" or "reject".
        params.putString("operation", allow ? "allow" : "reject");
        sendEvent(AnalyticsEvent.App_Storage_Permission_Operation_V1_0_2, params);
    }

    /**
     * Counts are sent as range labels, not exact numbers; zero or negative counts map to "0". For
     * example, 7 pictures and 0 videos give photoNum "5 ~10", videoNum "0" and totalNum "5 ~10".
     */
    public void logFileCounts(int pictureNum, int vedioNum) {
        Bundle params = new Bundle();
        String pic;
        if (pictureNum <= 0) {
            pic = "0";
        } else if (pictureNum <= 4) {
            pic = "1~4";
        } else if (pictureNum <= 10) {
            pic = "5 ~10";
        } else if (pictureNum <= 20) {
            pic = "11~20";
        } else if (pictureNum <= 40) {
            pic = "21~40";
        } else {
            pic = "41+";
        }
        params.putString("photoNum", pic);

        String vedio;
        if (vedioNum <= 0) {
            vedio = "0";
        } else if (vedioNum <= 4) {
            vedio = "1~4";
        } else if (vedioNum <= 10) {
            vedio = "5 ~10";
        } else if (vedioNum <= 20) {
            vedio = "11~20";
        } else if (vedioNum <= 40) {
            vedio = "21~40";
        } else {
            vedio = "41+";
        }
        params.putString("videoNum", vedio);

        // The total is bucketed from the raw sum, not from the two labels, so 4 pictures and 4
        // videos give "1~4" twice but a totalNum of "5 ~10".
        int totalNum = pictureNum + vedioNum;
        String total;
        if (totalNum <= 0) {
            total = "0";
        } else if (totalNum <= 4) {
            total = "1~4";
        } else if (totalNum <= 10) {
            total = "5 ~10";
        } else if (totalNum <= 20) {
            total = "11~20";
        } else if (totalNum <= 40) {
            total = "21~40";
        } else {
            total = "41+";
        }
        params.putString("totalNum", total);
        sendEvent(AnalyticsEvent.Scan_Status_File_V1_0_2, params);

    }

    public void logEnterTab(String type) {
        Bundle params = new Bundle();
        params.putString("type", type);
        sendEvent(AnalyticsEvent.Enter_Tab_V1_0_2, params);
    }

    public void logEnterDetail(String type) {
        Bundle params = new Bundle();
        params.putString("type", type);
        sendEvent(AnalyticsEvent.Enter_Detail_V1_0_2, params);
    }

    public void logFileDownload(String type) {
        Bundle params = new Bundle();
        params.putString("type", type);
        sendEvent(AnalyticsEvent.Event_File_Download_V1_0_2, params);
    }

    /**
     * The type argument goes under the key "shareType" and client goes under "type", unlike the
     * other methods, where type is stored as "type".
     */
    public void logFileShare(String type, String client) {
        Bundle params = new Bundle();
        params.putString("shareType", type);
        params.putString("type", client);
        sendEvent(AnalyticsEvent.Event_File_Share_V1_0_2, params);
    }
}
