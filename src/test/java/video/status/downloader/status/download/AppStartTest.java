/*
 * Starts MainActivity once without passing the welcome screen and checks what start-up sets up:
 * the toolbar title and the two tab titles in order, the application context held by
 * ContextHolder, and an initialised Facebook SDK. It also checks that the first-start flag is
 * stored as false in the default MMKV and that an Enter_Tab event is logged under the StaManager
 * tag.
 */
package video.status.downloader.status.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.facebook.FacebookSdk;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import video.status.downloader.status.download.main.MainActivity;
import video.status.downloader.status.download.video.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTitleAndTwoTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals("[Video, Photo]", AppDriver.tabTitles(activity).toString());
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getInstance().getContext());
        assertTrue(FacebookSdk.isInitialized());
        // Reading with default true shows the key was written: only a stored false makes this
        // assertion pass.
        assertFalse(MMKV.defaultMMKV().decodeBool("isAppFirstStart", true));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StaManager")) {
            // Only the start of each message is matched, so text after the event name does not
            // matter.
            logged |= item.msg.startsWith("Event: Enter_Tab_V1_0_2");
        }
        assertTrue(logged);
    }
}
