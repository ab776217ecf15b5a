/*
 * Checks that every event logged under the StaManager tag also appears in the Facebook SDK's
 * app-event log, and that logFileCounts sorts photo, video and total counts into text buckets.
 * Both tests read back the last Scan_Status_File event through lastCounts. lastCounts parses the
 * photoNum, videoNum and totalNum fields out of the logged message.
 */
package video.status.downloader.status.download.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.status.downloader.status.download.AppDriver.*;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Test
    public void appEventsGoToStaManagerAndFacebookLogger() throws Exception {
        // The folder is cleared first so the counts depend only on the files placed here, not on
        // files left by earlier tests.
        for (File f : statusDir().listFiles()) {
            f.delete();
        }
        // Three photos and eight videos give buckets 1~4 and 5 ~10, and the total of 11 falls in
        // 11~20, as asserted at the end.
        for (int i = 0; i < 11; i++) {
            if (i < 3) placeStatus(i + ".jpg", new byte[]{1});
            else placeVideo(i + ".mp4", 640, 480, 1000, 0);
        }
        // Debug mode plus APP_EVENTS logging makes the SDK write each event's JSON to logs tagged
        // from FacebookSDK, which is where names are matched below; debug is switched off again
        // after the start.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        startLoaded();
        FacebookSdk.setIsDebugEnabled(false);

        StringBuilder facebook = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("FacebookSDK")) facebook.append(item.msg);
        }
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StaManager")) {
            // Keeps the word characters after 'Event: ' and drops the rest, giving the bare event
            // name.
            String name = item.msg.replaceAll("Event: (\\w+).*", "$1");
            names.add(name);
            assertTrue(name, facebook.toString().contains("\"_eventName\":\"" + name + "\""));
        }
        assertTrue(names.containsAll(List.of("Enter_Guide_V1_0_3", "Event_Click_Start_V1_0_3",
                "App_Storage_Permission_Alert_Show_V1_0_2", "App_Storage_Permission_Operation_V1_0_2",
                "Scan_Status_File_V1_0_2")));
        // The storage answer from startLoaded is expected as an operation parameter with the value
        // allow.
        assertTrue(facebook.toString().contains("\"operation\":\"allow\""));
        assertEquals("1~4|5 ~10|11~20", lastCounts());
    }

    @Test
    public void fileCountsBucketAtTheirEdges() {
        // Each row reads photos,videos=expected photo|video|total. The buckets are 0 for zero or
        // less, 1~4, 5 ~10, 11~20, 21~40 and 41+. The total is bucketed from the sum: -1,0 gives
        // 0|0|0, and 4,1 sums to 5, which lands in 5 ~10. The space in '5 ~10' is part of the
        // expected text.
        String[] rows = {"0,1=0|1~4|1~4", "1,0=1~4|0|1~4", "-1,0=0|0|0", "2,2=1~4|1~4|1~4",
                "4,1=1~4|1~4|5 ~10", "4,5=1~4|5 ~10|5 ~10", "5,4=5 ~10|1~4|5 ~10", "5,5=5 ~10|5 ~10|5 ~10",
                "10,10=5 ~10|5 ~10|11~20", "10,11=5 ~10|11~20|21~40", "11,10=11~20|5 ~10|21~40",
                "20,20=11~20|11~20|21~40", "20,21=11~20|21~40|41+", "21,20=21~40|11~20|41+",
                "40,41=21~40|41+|41+", "41,40=41+|21~40|41+"};
        for (String row : rows) {
            String[] in = row.split("=")[0].split(",");
            AnalyticsManager.getInstance().logFileCounts(Integer.parseInt(in[0]), Integer.parseInt(in[1]));
            // The row itself is the failure message, so a failing case names its inputs.
            assertEquals(row, row.split("=")[1], lastCounts());
        }
    }

    /** photoNum|videoNum|totalNum of the last Scan_Status_File event logged under StaManager. */
    private static String lastCounts() {
        String msg = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StaManager")) {
            // The last matching message wins, so each call is read after all earlier ones.
            if (item.msg.startsWith("Event: Scan_Status_File_V1_0_2/")) msg = item.msg;
        }
        StringBuilder out = new StringBuilder();
        for (String key : new String[]{"photoNum", "videoNum", "totalNum"}) {
            // A value runs up to the next comma or closing brace. If no Scan event was logged, msg
            // stays null and matcher throws NullPointerException.
            Matcher m = Pattern.compile(key + "=([^,}]*)").matcher(msg);
            assertTrue(msg, m.find());
            out.append(out.length() > 0 ? "|" : "").append(m.group(1));
        }
        return out.toString();
    }
}
