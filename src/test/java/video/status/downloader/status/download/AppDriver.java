/*
 * Test helper that reads LocalStatusRepository's private folder constants by reflection and writes
 * status files there. For videos it also registers facts with Robolectric's metadata shadow. It
 * then walks the app through start-up: launch MainActivity, hand back the welcome screen's result,
 * answer the storage request, and wait until the load replaces MediaRepository's status list.
 * Waiting works by idling the main looper repeatedly, because background work posts its results
 * back there. Files must be placed before the load that should see them, and awaitLoad depends on
 * each load handing over a new list object.
 */
package video.status.downloader.status.download;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import video.status.downloader.status.download.cache.LocalStatusRepository;
import video.status.downloader.status.download.main.MainActivity;
import video.status.downloader.status.download.main.view.TabTitleView;
import video.status.downloader.status.download.welcome.WelcomeActivity;

/**
 * Test helper: drives the app as a person does (launcher start, welcome screen, permission dialog)
 * and places status files where LocalStatusRepository reads them.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The folder LocalStatusRepository scans; its constant may come from an earlier test. */
    public static File statusDir() {
        // mkdirs lets placeStatus write even after a test deleted the folder; its result is
        // ignored because the folder may already exist.
        File dir = new File(constant("STATUS_DIR"));
        dir.mkdirs();
        return dir;
    }

    public static File cameraDir() {
        return new File(constant("CAMERA_DIR"));
    }

    private static String constant(String name) {
        try {
            // setAccessible lets the private constant be read, and get(null) requires the field to
            // be static. A missing field or failed access becomes an AssertionError, so the test
            // fails at once.
            Field field = LocalStatusRepository.class.getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static File placeStatus(String name, byte[] data) throws IOException {
        File file = new File(statusDir(), name);
        // Any file of the same name is overwritten. Try-with-resources closes the stream before
        // returning, so the bytes are on disk when a scan runs.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Gives the host's MediaMetadataRetriever the facts of a video file. */
    public static File placeVideo(String name, int width, int height, long durationMs, int rotation)
            throws IOException {
        // The three bytes only make the file non-empty, because empty files are dropped by the
        // load. Width, height, duration and rotation come from the shadow, which matches them to
        // the file through its Uri data source.
        File file = placeStatus(name, new byte[]{1, 2, 3});
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        // Values are registered as strings, the form MediaMetadataRetriever returns. The
        // repository tests show rotation 90 or 270 swapping width and height.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        return file;
    }

    /** The views under root (itself included) that the test picks out. */
    public static List<View> views(View root, java.util.function.Predicate<View> pick) {
        List<View> found = new ArrayList<>();
        // Pre-order depth-first: the root is tested before its children, so results keep layout
        // order, which tabTitles relies on.
        if (pick.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), pick));
            }
        }
        return found;
    }

    /** The texts of the tab titles, in order. */
    public static List<String> tabTitles(Activity main) {
        List<String> titles = new ArrayList<>();
        // The cast to TextView means every TabTitleView found must be a TextView, or this throws
        // ClassCastException.
        for (View view : views(main.findViewById(R.id.magic_indicator), v -> v instanceof TabTitleView)) {
            titles.add(((TextView) view).getText().toString());
        }
        return titles;
    }

    public static void idle() {
        // Runs every task already posted to the main looper, including results posted back by
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background loads post back to it). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Polls at most 500 times with a 10 ms sleep between tries, so about five seconds of
        // sleeping pass before giving up; the sleeps give background threads time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle delivers anything posted during the final sleep before the condition
        // decides whether to fail.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Taps the welcome screen's Start and hands its result back, as on a first start. */
    public static void passWelcome(MainActivity main) {
        // Consumes the for-result start that MainActivity made at setup, so this can be called
        // once per start. The intent both builds the welcome activity and ties the result to that
        // request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        welcome.findViewById(R.id.tv_start).performClick();
        // The welcome's own result code is forwarded unchanged with null data, since the welcome
        // sets no data.
        shadowOf(main).receiveResult(intent, shadowOf(welcome).getResultCode(), null);
    }

    /** Answers the storage dialog that the activity's last request opened. */
    public static void answerStorage(Activity activity, boolean allow) {
        if (allow) {
            // Granting before the callback makes later permission checks agree with the answer. A
            // deny changes nothing, so an earlier grant stays until a test revokes it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Reuses the code of the last request, so the answer reaches whichever request is pending
        // (first start or turn-on). It throws NullPointerException when no request was made.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Runs the action and waits until MainActivity's load has handed new lists to MediaRepository. */
    public static void awaitLoad(Runnable action) {
        // Compares list identity, not contents: a load that hands over a new list counts even with
        // the same items.
        List<?> before = MediaRepository.getInstance().getStatusList();
        action.run();
        waitFor(() -> MediaRepository.getInstance().getStatusList() != before);
    }

    /** A first start from the launcher: welcome screen, Start, storage allowed, statuses loaded. */
    public static MainActivity startLoaded() {
        // setup() creates, starts and resumes the activity. On a fresh app this is a first start,
        // so MainActivity asks for the welcome screen before any permission.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        passWelcome(main);
        // The storage answer starts the load, so it runs inside awaitLoad, which captures the list
        // beforehand.
        awaitLoad(() -> answerStorage(main, true));
        return main;
    }
}
