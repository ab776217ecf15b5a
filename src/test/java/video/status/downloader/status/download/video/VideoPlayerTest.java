/*
 * Robolectric tests for the video player opened from the main screen's Video grid. open fills the
 * status folder with n videos known to ShadowMediaPlayer, taps one cell and starts
 * MultiVideoActivity from the intent that tap sent. settle then advances the main looper so posted
 * player work runs, and every later action is followed by settle as well. page finds the fragment
 * holding a given video. playing reads that fragment's private player field by reflection and asks
 * the stub player whether its MediaPlayer is playing. The tests cover play and pause, following
 * page changes, the download copy and the share routing.
 */
package video.status.downloader.status.download.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.exoplayer2.ac;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import video.status.downloader.status.download.AppDriver;
import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.main.MainActivity;
import video.status.downloader.status.download.share.ShareServiceImpl;
import video.status.downloader.status.download.video.ui.MultiVideoActivity;
import video.status.downloader.status.download.video.ui.fragment.BasePlayerFragment;
import video.status.downloader.status.download.video.ui.fragment.PlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** n videos in a fresh status folder, the app started and cell `tap` of the Video tab tapped. */
    private MultiVideoActivity open(int n, int tap) throws Exception {
        // Clears the folder so the grid holds only the videos placed below, and grid positions
        // equal loop indexes.
        for (File old : AppDriver.statusDir().listFiles()) {
            old.delete();
        }
        for (int i = 0; i < n; i++) {
            // ShadowMediaPlayer must know each data source, or setDataSource fails. MediaInfo
            // gives each a 60000 ms duration and no preparation delay.
            File file = AppDriver.placeVideo("v" + i + ".mp4", 720, 1280, 60000, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MainActivity main = AppDriver.startLoaded();
        RecyclerView grid = main.findViewById(R.id.rl_hot);
        // The grid fills asynchronously, so the tap waits until cell tap has a view holder.
        AppDriver.waitFor(() -> grid.findViewHolderForAdapterPosition(tap) != null);
        grid.findViewHolderForAdapterPosition(tap).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tap, intent.getExtras().getInt("position"));
        MultiVideoActivity activity = Robolectric.buildActivity(MultiVideoActivity.class, intent).setup().get();
        // Lets the tapped page's player prepare and start before the test inspects it.
        settle();
        return activity;
    }

    private static void settle() {
        // Runs everything due on the main looper within the next 300 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<VideoEntity> videos() {
        return MediaRepository.getInstance().getVideoList();
    }

    /** The pool fragment now serving page `position`. */
    private static PlayerFragment page(MultiVideoActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches by identity against the repository's VideoEntity objects, so a fragment
            // holding an equal copy would not be found.
            if (f instanceof PlayerFragment && ((PlayerFragment) f).getVideo() == videos().get(position)) {
                return (PlayerFragment) f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class, so a field declared in a superclass
        // needs that superclass passed as type.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static ac player(PlayerFragment fragment) throws Exception {
        return (ac) field(fragment, BasePlayerFragment.class, "player");
    }

    private static boolean playing(PlayerFragment fragment) throws Exception {
        // A fragment with no player yet counts as not playing; a() is true only once prepared and
        // while the MediaPlayer plays.
        return player(fragment) != null && player(fragment).a();
    }

    private static void tap(PlayerFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        settle();
    }

    private static int shown(PlayerFragment fragment, int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    @Test
    public void tapOnVideoPlaysItPausesOnTapAndFollowsPages() throws Exception {
        MultiVideoActivity activity = open(3, 1);
        PlayerFragment shown = page(activity, 1);
        // The stub player's private MediaPlayer reveals which file it was given.
        MediaPlayer mediaPlayer = (MediaPlayer) field(player(shown), ac.class, "mediaPlayer");
        assertEquals(DataSource.toDataSource(videos().get(1).getFileUrl()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(playing(shown));
        assertEquals(View.GONE, shown(shown, R.id.iv_thumbnail));
        assertFalse(playing(page(activity, 0)));
        assertFalse(playing(page(activity, 2)));

        // A tap on the page pauses and shows the pause icon; a second tap resumes and makes the
        // icon invisible.
        tap(shown, R.id.rl_click);
        assertFalse(playing(shown));
        assertEquals(View.VISIBLE, shown(shown, R.id.iv_pause));
        tap(shown, R.id.rl_click);
        assertTrue(playing(shown));
        assertEquals(View.INVISIBLE, shown(shown, R.id.iv_pause));

        ((VerticalViewPager) activity.findViewById(R.id.vvp)).setCurrentItem(2);
        settle();
        // Moving to page 2 must stop the page that was playing and start the new one.
        assertFalse(playing(shown));
        assertTrue(playing(page(activity, 2)));
    }

    @Test
    public void poolOfFiveServesSevenPages() throws Exception {
        MultiVideoActivity activity = open(7, 0);
        VerticalViewPager pager = activity.findViewById(R.id.vvp);
        // Steps through every page in order. Each step must play the new page and leave the
        // previous one not playing.
        for (int i = 1; i < 7; i++) {
            pager.setCurrentItem(i);
            settle();
            assertTrue("page " + i, playing(page(activity, i)));
            assertFalse(playing(page(activity, i - 1)));
        }
    }

    @Test
    public void downloadCopiesVideoToCamera() throws Exception {
        MultiVideoActivity activity = open(3, 1);
        File source = new File(videos().get(1).getFileUrl());
        File camera = AppDriver.cameraDir();
        // Names already in the camera folder are remembered so only the file this download adds is
        // checked. A missing folder counts as empty.
        List<String> before = camera.exists() ? Arrays.asList(camera.list()) : Collections.emptyList();
        tap(page(activity, 1), R.id.iv_download);
        AppDriver.waitFor(() -> "Video saved to Gallery".equals(ShadowToast.getTextOfLatestToast()));
        File[] added = camera.listFiles(f -> !before.contains(f.getName()));
        assertEquals(1, added.length);
        // Any run of digits before _vivastatus.mp4 is accepted, and the name itself is the failure
        // message.
        assertTrue(added[0].getName(), added[0].getName().matches("\\d+_vivastatus\\.mp4"));
        // Equal bytes show the video was copied unchanged.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(added[0].toPath()));
    }

    @Test
    public void shareGoesThroughShareServiceOrToastsMissingApp() throws Exception {
        MultiVideoActivity activity = open(3, 1);
        PlayerFragment shown = page(activity, 1);
        String path = shown.getVideo().getFileUrl();
        // Only Facebook is installed at first, so the two buttons take different paths.
        install("com.facebook.katana");
        tap(shown, R.id.iv_fb);
        // The tap only records an intent for ShareServiceImpl carrying type 28 and the file path;
        // the service itself is not started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareServiceImpl.class.getName(), share.getComponent().getClassName());
        assertEquals(28, share.getIntExtra("extra_key_sns_type", 0));
        assertEquals(path, share.getStringExtra("extra_key_share_file_path"));

        // WhatsApp is still missing, so this tap gives a toast instead of an intent.
        tap(shown, R.id.iv_ws);
        assertEquals("WhatsApp Not Found", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        // Once WhatsApp is installed, the same button sends type 32 with the same path.
        tap(shown, R.id.iv_ws);
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, share.getIntExtra("extra_key_sns_type", 0));
        assertEquals(path, share.getStringExtra("extra_key_share_file_path"));
    }

    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
