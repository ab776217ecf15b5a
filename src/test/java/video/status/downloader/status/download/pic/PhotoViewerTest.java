/*
 * Robolectric tests that drive the photo viewer from the main screen's Photo grid. Before each
 * test, placeThreePhotos empties the status and camera folders and places three tiny one-colour
 * PNGs, so a single pixel tells the pages apart. Every test must call openSecondPhoto first. It
 * taps grid cell 1, starts PicActivity from the intent that tap sent, and fills the photos and
 * pager fields that page, assertShows and swipe read. The tests then check paging by touch, the
 * download copy and its media scan, and the share path, where share and answer hand the started
 * ShareServiceImpl along through lastService.
 */
package video.status.downloader.status.download.pic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import video.status.downloader.status.download.AppDriver;
import video.status.downloader.status.download.MediaRepository;
import video.status.downloader.status.download.R;
import video.status.downloader.status.download.cache.LocalStatusRepository;
import video.status.downloader.status.download.cache.StatusRepository;
import video.status.downloader.status.download.cache.model.StatusItem;
import video.status.downloader.status.download.main.MainActivity;
import video.status.downloader.status.download.main.PhotoAdapter;
import video.status.downloader.status.download.share.ShareServiceImpl;
import video.status.downloader.status.download.video.presenter.SharePresenter;
import video.status.downloader.status.download.video.presenter.impl.SharePresenterImpl;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Filled by openSecondPhoto from MediaRepository. Index i is the photo behind grid cell i, and
     * assertShows(i) compares the screen against that file.
     */
    private List<StatusItem> photos;
    /**
     * The viewer's pager, set by openSecondPhoto. page and swipe dereference it, so they can only
     * run after that call.
     */
    private VerticalViewPager pager;

    @Before
    public void placeThreePhotos() throws Exception {
        // Both folders are emptied so the grid lists only the three photos placed below, and the
        // download test can expect exactly one camera file. listFiles gives null for a folder that
        // does not exist, hence the null check in the loop.
        for (File dir : new File[]{AppDriver.statusDir(), AppDriver.cameraDir()}) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Each photo gets a different opaque colour, so reading one pixel is enough to tell which
        // photo a page shows.
        int[] colors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so decoding the file later gives back exactly the erased colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            AppDriver.placeStatus("p" + i + ".png", out.toByteArray());
        }
    }

    /** Starts the app, taps the second cell of the Photo tab's grid and opens the viewer it asks for. */
    private PicActivity openSecondPhoto() {
        MainActivity main = AppDriver.startLoaded();
        photos = MediaRepository.getInstance().getStatusList();
        // The three placed files must all have been listed, or the positions used below mean
        // nothing.
        assertEquals(3, photos.size());
        // Several views can carry the id rl_hot, so the grid is chosen as the one whose adapter is
        // a PhotoAdapter; adapter position 1 is its second cell.
        AppDriver.views(main.getWindow().getDecorView(), v -> v.getId() == R.id.rl_hot
                && ((RecyclerView) v).getAdapter() instanceof PhotoAdapter).stream().findFirst()
                .map(v -> ((RecyclerView) v).findViewHolderForAdapterPosition(1).itemView)
                .get().performClick();
        // The click only records the intent. The test builds PicActivity itself from that same
        // intent, so the pos extra of 1 reaches the viewer.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("pos", -1));
        shadowOf(main).clearNextStartedActivities();
        PicActivity pic = Robolectric.buildActivity(PicActivity.class, intent).setup().get();
        pager = pic.findViewById(R.id.vvp);
        return pic;
    }

    /** The page on screen (its top is where the pager has scrolled to). */
    private View page() {
        // Idles first so pending layout and scrolling are done before the children's positions are
        // compared.
        AppDriver.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are stacked vertically, so the page whose top equals the pager's scrollY is
            // the one filling the screen. For example, with 800 px pages and scrollY 800, the page
            // with top 800 matches.
            if (pager.getChildAt(i).getTop() == pager.getScrollY()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** The colour of the page on screen once Glide has drawn it, and that of photo i's file. */
    private void assertShows(int i) {
        ImageView image = page().findViewById(R.id.iv);
        // The image arrives asynchronously, so the test waits until the ImageView holds a bitmap
        // before reading it.
        AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The expected colour is decoded from photo i's own file, so the check holds whichever
        // colour that file was given.
        assertEquals(BitmapFactory.decodeFile(photos.get(i).getPath()).getPixel(0, 0),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
    }

    private void swipe(int fromY, int toY) {
        // All events share the down time t, which makes them one gesture.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten equal steps, 10 ms apart, give a finite velocity. For swipe(400, 50) the step is
        // -350*i/10, so y runs 365, 330, and so on down to 50.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        // The UP comes 10 ms after the last move at t+100 and lifts at toY.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        for (int i = 0; i < 3; i++) { // the frames that would draw the settling pager
            // The clock moves a second per pass, so the scroller has reached its end when
            // computeScroll reads it and applies that position. getCurrentItem and page then see
            // the settled page.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            pager.computeScroll();
        }
    }

    @Test
    public void tapOnPhotoOpensViewerAtItAndSwipesReachTheOthers() {
        openSecondPhoto();
        assertEquals(1, pager.getCurrentItem());
        assertShows(1);
        // Dragging upward from y 400 to y 50 advances one page, from 1 to 2.
        swipe(400, 50);
        assertEquals(2, pager.getCurrentItem());
        assertShows(2);
        // Two downward drags step back from 2 to 1 and then to 0.
        swipe(50, 400);
        swipe(50, 400);
        assertEquals(0, pager.getCurrentItem());
        assertShows(0);
    }

    @Test
    public void downloadCopiesIntoCameraAndScansAndAMissingFileFails() throws Exception {
        PicActivity pic = openSecondPhoto();
        // Downloads the page on screen, which is photo 1.
        page().findViewById(R.id.iv_download).performClick();
        AppDriver.waitFor(() -> "Photo saved to Gallery".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = AppDriver.cameraDir().listFiles();
        assertEquals(1, saved.length);
        // The name must be exactly thirteen digits followed by _vivastatus.png. The name itself is
        // the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{13}_vivastatus\\.png"));
        // Equal bytes show the file was copied, not decoded and re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(photos.get(1).getPath()).toPath()),
                Files.readAllBytes(saved[0].toPath()));
        // The copy must also have been announced through a media scanner broadcast carrying its
        // file Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved[0]).equals(i.getData())));

        // With photo 0's file gone, the next save has nothing to read from.
        new File(photos.get(0).getPath()).delete();
        List<Object> failed = new ArrayList<>();
        // Calls the repository directly, with a callback that records in order what it hears: the
        // string saved, the exception, or the failed list.
        new LocalStatusRepository().saveStatus(pic, photos.get(0), new StatusRepository.SaveCallback() {
            public void onSaved(StatusItem item) {
                failed.add("saved");
            }

            public void onSaveFailed(StatusItem item, Exception e) {
                failed.add(e);
            }

            public void onBatchSaved(List<StatusItem> ok, List<StatusItem> bad) {
                failed.add(bad);
            }
        });
        // A failing single save is expected to report twice: onSaveFailed with the exception, then
        // onBatchSaved with the failed items.
        AppDriver.waitFor(() -> failed.size() == 2);
        assertTrue(failed.get(0) instanceof FileNotFoundException);
        assertEquals(photos.subList(0, 1), failed.get(1));
        // Still only the file from the first download, so the failed save left nothing behind in
        // the camera folder.
        assertEquals(1, AppDriver.cameraDir().listFiles().length);
    }

    @Test
    public void shareChecksTheAppRelaysTheFileAndToastsItsAnswer() {
        PicActivity pic = openSecondPhoto();
        String path = photos.get(1).getPath();
        // A presenter built outside the viewer with a null share service shows that
        // shareToWhatsapp toasts by itself when WhatsApp is absent.
        SharePresenterImpl created = new SharePresenterImpl(new SharePresenter.ShareContext() {
            public Activity getActivity() {
                return pic;
            }

            public ShareServiceImpl getShareService() {
                return null;
            }
        });
        created.onCreate();
        created.shareToWhatsapp(path);
        assertEquals("WhatsApp Not Found", ShadowToast.getTextOfLatestToast());
        View page = page();
        // The page's own buttons give the same toasts, and nothing is started while neither app is
        // installed.
        page.findViewById(R.id.iv_fb).performClick();
        assertEquals("facebook Not Found", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.iv_ws).performClick();
        assertEquals("WhatsApp Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pic).getNextStartedActivity());
        // Registering both packages with the package manager lets the buttons go on and start
        // ShareServiceImpl.
        for (String name : new String[]{"com.facebook.katana", "com.whatsapp"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(pic.getPackageManager()).installPackage(info);
        }

        // The Facebook button sends sns type 28 and the WhatsApp one type 32. share checks these
        // against the intent extras and the request code.
        ShadowActivity.IntentForResult send = share(pic, page, R.id.iv_fb, 28, path);
        assertEquals("com.facebook.katana", send.intent.getPackage());
        assertEquals(Intent.ACTION_SEND, send.intent.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A RESULT_OK answer must make the service toast success, and answer checks that the
        // service has finished.
        answer(send, Activity.RESULT_OK);
        assertEquals("share Succeed", ShadowToast.getTextOfLatestToast());

        send = share(pic, page, R.id.iv_ws, 32, path);
        assertEquals("com.whatsapp", send.intent.getPackage());
        assertTrue(send.intent.getStringExtra(Intent.EXTRA_TEXT).contains("StatusDownloader"));
        // A cancelled answer must finish the service without any toast, so the toast count must
        // not change.
        int toasts = ShadowToast.shownToastCount();
        answer(send, Activity.RESULT_CANCELED);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With checkActivities on, starting an intent that no installed activity resolves throws.
        // The service's send therefore fails, share returns null, and a failure toast follows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(share(pic, page, R.id.iv_ws, 32, path));
        assertEquals("share Failed", ShadowToast.getTextOfLatestToast());

        // Reuses the last service's intent but with sns type 5, which neither button sends. The
        // service must finish at once and start nothing.
        Intent other = lastService.getIntent().putExtra("extra_key_sns_type", 5);
        ShareServiceImpl service = Robolectric.buildActivity(ShareServiceImpl.class, other).setup().get();
        assertTrue(service.isFinishing());
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    /**
     * The ShareServiceImpl started by the latest share call. answer and the type-5 check both act
     * on it.
     */
    private ShareServiceImpl lastService;

    /** Taps a share button and starts ShareServiceImpl from the intent it sent; returns what that sent. */
    private ShadowActivity.IntentForResult share(PicActivity pic, View page, int button, int type, String path) {
        page.findViewById(button).performClick();
        // The button only records an intent for ShareServiceImpl, whose extras must carry the sns
        // type and the file path.
        Intent intent = shadowOf(pic).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra("extra_key_sns_type", -1));
        assertEquals(path, intent.getStringExtra("extra_key_share_file_path"));
        shadowOf(pic).clearNextStartedActivities();
        // Building the service from that intent and idling lets it send its own intent for result.
        lastService = Robolectric.buildActivity(ShareServiceImpl.class, intent).setup().get();
        AppDriver.idle();
        ShadowActivity.IntentForResult send = shadowOf(lastService).getNextStartedActivityForResult();
        // The service must finish exactly when it sent nothing, as happens when the send failed.
        assertEquals(send == null, lastService.isFinishing());
        if (send != null) {
            // The request code echoes the sns type, so results can be matched to the app they came
            // from.
            assertEquals(type, send.requestCode);
        }
        return send;
    }

    private void answer(ShadowActivity.IntentForResult send, int result) {
        // Delivers the result to the service as the share app's activity would.
        shadowOf(lastService).receiveResult(send.intent, result, null);
        AppDriver.idle();
        // Whatever the result code, the service must finish after handling it.
        assertTrue(lastService.isFinishing());
    }
}
