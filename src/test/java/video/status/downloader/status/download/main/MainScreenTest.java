/*
 * Drives MainActivity through AppDriver and checks what the user sees. It covers the welcome
 * request on a first start and its absence on a second, storage prompts after a denial and their
 * removal after a grant, and tabs of a destroyed screen ignoring later loads. It also covers the
 * grids and count badges, the tv_whs button, tab title taps and the drawer's market links.
 * Fragment views are found through the support fragment manager. Scrolls and slides are advanced
 * by drawing frames, since they only move during drawing.
 */
package video.status.downloader.status.download.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;
import static video.status.downloader.status.download.AppDriver.*;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.main.view.TabTitleView;
import video.status.downloader.status.download.welcome.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test, so results depend only on the files each test places.
     */
    @Before
    public void emptyStatusDir() {
        for (File f : statusDir().listFiles()) {
            f.delete();
        }
    }

    @Test
    public void firstStartShowsWelcomeThenLoadsAndSecondStartLoadsAtOnce() throws Exception {
        placeStatus("a.jpg", new byte[]{1});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Peeking leaves the request queued, so passWelcome can still consume it.
        ShadowActivity.IntentForResult welcome = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(100, welcome.requestCode);
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        // No permission is requested while the welcome screen is open; the request follows its
        // result.
        assertNull(shadowOf(main).getLastRequestedPermission());
        passWelcome(main);
        assertTrue(logged("Event: Event_Click_Start_V1_0_3"));
        // Allowing storage starts the load; the single photo gives a list of one.
        awaitLoad(() -> answerStorage(main, true));
        assertEquals(1, MediaRepository.getInstance().getStatusList().size());

        // This file is placed after the first load, so a count of two shows the second start read
        // the folder again. The loop after it drains the queue of started activities, so the null
        // check below sees only what the second start launches.
        placeStatus("b.png", new byte[]{1});
        while (shadowOf(main).getNextStartedActivity() != null) ;
        MainActivity[] again = new MainActivity[1];
        awaitLoad(() -> again[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        // A second start opens no welcome screen and, with storage already granted, loads at once.
        assertNull(shadowOf(again[0]).getNextStartedActivity());
        assertEquals(2, MediaRepository.getInstance().getStatusList().size());
    }

    @Test
    public void deniedStorageShowsPromptsAndTurnOnAsksAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        passWelcome(main);
        // After the welcome, the first storage request uses code 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        answerStorage(main, false);
        idle();
        for (Class<?> tab : new Class<?>[]{VideoFragment.class, PhotoFragment.class}) {
            assertEquals(View.VISIBLE, tab(main, tab).findViewById(R.id.tv_need).getVisibility());
            assertEquals(View.VISIBLE, tab(main, tab).findViewById(R.id.tv_turn_on).getVisibility());
        }
        // Turn on asks for storage again with code 101, apart from the first-start request.
        tab(main, PhotoFragment.class).findViewById(R.id.tv_turn_on).performClick();
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        awaitLoad(() -> answerStorage(main, true));
        for (Class<?> tab : new Class<?>[]{VideoFragment.class, PhotoFragment.class}) {
            assertEquals(View.GONE, tab(main, tab).findViewById(R.id.tv_need).getVisibility());
            assertEquals(View.GONE, tab(main, tab).findViewById(R.id.tv_turn_on).getVisibility());
        }

        // Denying on the application and recreating the activity acts like storage being turned
        // off elsewhere; the new instance asks again, and a denial brings the prompts back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity turned = controller.recreate().get();
        answerStorage(turned, false);
        idle();
        for (Class<?> tab : new Class<?>[]{VideoFragment.class, PhotoFragment.class}) {
            assertEquals(View.VISIBLE, tab(turned, tab).findViewById(R.id.tv_need).getVisibility());
        }
    }

    @Test
    public void closedScreensTabsStopFollowingLoads() throws Exception {
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        passWelcome(closed.get());
        awaitLoad(() -> answerStorage(closed.get(), true));
        // These views are kept from a screen that is then destroyed. They must still show no data
        // after a new screen loads files, which shows the old tabs no longer receive lists.
        View noPhotos = tab(closed.get(), PhotoFragment.class).findViewById(R.id.rl_no_data);
        View noVideos = tab(closed.get(), VideoFragment.class).findViewById(R.id.rl_no_data);
        closed.pause().stop().destroy();
        // Both a video and a photo are placed, so either old tab would change if it still followed
        // loads.
        placeVideo("v.mp4", 640, 480, 1000, 0);
        placeStatus("p.jpg", new byte[]{1});
        awaitLoad(() -> Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(View.VISIBLE, noPhotos.getVisibility());
        assertEquals(View.VISIBLE, noVideos.getVisibility());
    }

    @Test
    public void loadFillsGridsAndBadges() throws Exception {
        placeVideo("v1.mp4", 640, 480, 1000, 0);
        placeVideo("v2.mp4", 640, 480, 1000, 0);
        placeStatus("p1.jpg", new byte[]{1});
        placeStatus("p2.png", new byte[]{1});
        placeStatus("p3.bmp", new byte[]{1});
        MainActivity main = startLoaded();
        idle();
        RecyclerView videos = tab(main, VideoFragment.class).findViewById(R.id.rl_hot);
        assertEquals(2, videos.getChildCount());
        // A video cell's height equals half the grid width.
        assertEquals(videos.getWidth() / 2, videos.getChildAt(1).getHeight());
        assertEquals(3, ((RecyclerView) tab(main, PhotoFragment.class).findViewById(R.id.rl_hot)).getChildCount());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_video_size)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_photo_size)).getText().toString());
        assertEquals(View.GONE, tab(main, VideoFragment.class).findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, tab(main, PhotoFragment.class).findViewById(R.id.rl_no_data).getVisibility());

        // Deleting only the videos and starting again checks the empty state: the video tab shows
        // no data and hides its badge, while the photo badge stays.
        for (File f : statusDir().listFiles()) {
            if (f.getName().endsWith(".mp4")) f.delete();
        }
        MainActivity[] again = new MainActivity[1];
        awaitLoad(() -> again[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        MainActivity empty = again[0];
        assertEquals(View.VISIBLE, tab(empty, VideoFragment.class).findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_video_size).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_photo_size).getVisibility());
    }

    @Test
    public void openWhatsappStartsItAndReloadsOnReturnElseToast() {
        MainActivity main = startLoaded();
        tab(main, VideoFragment.class).findViewById(R.id.tv_whs).performClick();
        // Without the package installed, a toast shows 'no install' followed directly by the
        // package name.
        assertEquals("no installcom.whatsapp", ShadowToast.getTextOfLatestToast());

        // Registering a launcher activity for com.whatsapp lets the package manager find it, so
        // the next click starts that activity.
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(wa);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(wa, filter);
        tab(main, VideoFragment.class).findViewById(R.id.tv_whs).performClick();
        assertEquals(wa, shadowOf(main).getNextStartedActivity().getComponent());
        // Pausing and resuming the screen, as on return from the other app, must hand over a fresh
        // load.
        awaitLoad(() -> {
            getInstrumentation().callActivityOnPause(main);
            getInstrumentation().callActivityOnResume(main);
        });
    }

    @Test
    public void tabTitleTapMovesPagerAndColoursFollow() {
        MainActivity main = startLoaded();
        ViewPager pager = main.findViewById(R.id.vp);
        List<View> titles = views(main.findViewById(R.id.magic_indicator), v -> v instanceof TabTitleView);
        // Unselected titles use 0xFF888888 and the selected title uses 0xFF000000.
        assertEquals(0xFF888888, ((TextView) titles.get(1)).getCurrentTextColor());
        titles.get(1).performClick();
        // The pager only moves while frames are drawn, so the current item and colours are checked
        // after frames.
        frames(main);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xFF000000, ((TextView) titles.get(1)).getCurrentTextColor());
        assertEquals(0xFF888888, ((TextView) titles.get(0)).getCurrentTextColor());
    }

    @Test
    public void homeOpensDrawerAndDrawerItemsOpenMarket() {
        MainActivity main = startLoaded();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The first ImageButton inside the toolbar is taken as the home button.
        views(toolbar, v -> v instanceof ImageButton).get(0).performClick();
        frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        // Update and rate must both open this market page for the app's own package with
        // ACTION_VIEW.
        Uri market = Uri.parse("market://details?id=video.status.downloader.status.download");
        for (int id : new int[]{R.id.tv_update, R.id.tv_rate}) {
            main.findViewById(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(market, intent.getData());
        }
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or fails with an
     * AssertionError naming the type.
     */
    private static View tab(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type);
    }

    /** Draws frames as the device does, so scrolls and slides run (computeScroll). */
    private static void frames(MainActivity main) {
        // Thirty frames of 17 ms advance the clock by about half a second, and each draw gives
        // computeScroll a chance to move the pager or drawer.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private static boolean logged(String prefix) {
        // True when any StaManager log message starts with the given prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StaManager")) {
            if (item.msg.startsWith(prefix)) return true;
        }
        return false;
    }
}
