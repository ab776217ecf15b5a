/*
 * Exercises LocalStatusRepository against real files in its status folder. It checks which files a
 * load keeps and the facts it reads for videos, copyFile's refusals and success, a batch save of
 * twenty copies of one file, and equality between items of two loads. load() passes a callback and
 * idles the main looper until it fires, because loading is asynchronous. The last two tests do not
 * clear the folder, so they compare only relative counts and sizes.
 */
package video.status.downloader.status.download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static video.status.downloader.status.download.AppDriver.*;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import video.status.downloader.status.download.cache.model.StatusItem;

@RunWith(RobolectricTestRunner.class)
public class LocalStatusRepositoryTest {

    @Test
    public void loadKeepsKnownSuffixesAndVideosWithFacts() throws Exception {
        File dir = statusDir();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        byte[] one = {1};
        // Lower-case jpg, jpeg, png and bmp are kept. e.JPG being dropped shows the suffix match
        // is case-sensitive; gif and txt are dropped too.
        for (String name : new String[]{"a.jpg", "b.jpeg", "c.png", "d.bmp", "e.JPG", "f.gif", "g.txt"}) {
            placeStatus(name, one);
        }
        // An empty file is dropped even with a kept suffix.
        placeStatus("empty.jpg", new byte[0]);
        placeVideo("v90.mp4", 1920, 1080, 5000, 90);
        // Rotation 270 swaps the sides just as 90 does, and the duration is kept as given, even 7
        // ms.
        placeVideo("v270.3gp", 640, 480, 7, 270);
        // An .m4a file with video facts counts as a video, while audio.m4a without facts is
        // dropped.
        placeVideo("v0.m4a", 640, 480, 8, 0);
        // Facts are registered first and the file is then rewritten empty, so its zero length
        // alone keeps it out.
        placeVideo("empty.mp4", 640, 480, 8, 0);
        placeStatus("empty.mp4", new byte[0]);
        placeStatus("audio.m4a", one);
        File noFacts = placeStatus("nofacts.mp4", one);
        // nofacts.mp4 reports having video but gives no width, height or duration, and the
        // expected result leaves it out.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(noFacts)), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");

        Map<String, String> found = new TreeMap<>();
        for (StatusItem it : load()) {
            // Each item's path must be the absolute path of its file in the status folder.
            assertEquals(new File(dir, it.getName()).getAbsolutePath(), it.getPath());
            found.put(it.getName(), it.getType() == StatusItem.TYPE_PICTURE ? "photo"
                    : it.getWidth() + "x" + it.getHeight() + "/" + it.getDuration());
        }
        // The TreeMap orders entries by name, so the string compares regardless of scan order.
        // v90.mp4, registered as 1920x1080 at rotation 90, reads as 1080x1920.
        assertEquals("{a.jpg=photo, b.jpeg=photo, c.png=photo, d.bmp=photo, v0.m4a=640x480/8, "
                + "v270.3gp=480x640/7, v90.mp4=1080x1920/5000}", found.toString());

        for (File f : dir.listFiles()) {
            f.delete();
        }
        // With the folder itself removed, a load still calls back, with an empty list.
        dir.delete();
        assertTrue(load().isEmpty());
    }

    @Test
    public void copyFileCopiesAndRefusesBadPaths() throws Exception {
        File src = placeStatus("src.jpg", new byte[]{4, 5, 6});
        File dest = new File(statusDir(), "dest.jpg");
        // A null source, a null destination, a copy onto itself, a missing source and a directory
        // as source all return false.
        assertFalse(LocalStatusRepository.copyFile(null, dest.getPath()));
        assertFalse(LocalStatusRepository.copyFile(src.getPath(), null));
        assertFalse(LocalStatusRepository.copyFile(src.getPath(), src.getPath()));
        // The refused self-copy must leave the source at its three bytes.
        assertEquals(3, src.length());
        assertFalse(LocalStatusRepository.copyFile(src.getPath() + "x", dest.getPath()));
        assertFalse(LocalStatusRepository.copyFile(statusDir().getPath(), dest.getPath()));
        // None of the refused copies may leave a destination file behind.
        assertFalse(dest.exists());
        assertTrue(LocalStatusRepository.copyFile(src.getPath(), dest.getPath()));
        assertEquals(3, dest.length());
    }

    @Test
    public void batchSaveGivesEachCopyItsOwnName() throws Exception {
        File src = placeStatus("one.jpg", new byte[]{7});
        StatusItem item = new StatusItem();
        item.setPath(src.getPath());
        item.setName(src.getName());
        // nCopies gives twenty references to one item, so distinct names can only come from the
        // save itself.
        List<StatusItem> batch = Collections.nCopies(20, item);
        // The camera folder is counted before saving, since it may not exist yet or may hold files
        // from earlier tests.
        int before = cameraDir().exists() ? cameraDir().list().length : 0;
        Object[] saved = new Object[1];
        new LocalStatusRepository().saveStatuses(RuntimeEnvironment.getApplication(), batch,
                new StatusRepository.SaveCallback() {
                    public void onSaved(StatusItem statusItem) {
                    }

                    public void onSaveFailed(StatusItem statusItem, Exception exception) {
                    }

                    public void onBatchSaved(List<StatusItem> successList, List<StatusItem> failedList) {
                        saved[0] = successList;
                    }
                });
        // saveStatuses returns before copying ends, and the batch callback arrives through the
        // main looper.
        waitFor(() -> saved[0] != null);
        assertEquals(20, ((List<?>) saved[0]).size());
        // Twenty new files show that no copy overwrote another.
        assertEquals(before + 20, cameraDir().list().length);
    }

    @Test
    public void itemsOfTwoLoadsAreEqualAndHashAlikeAndUnsetFieldsDiffer() throws Exception {
        placeStatus("h.jpg", new byte[]{1});
        placeVideo("h.mp4", 640, 480, 8, 0);
        List<StatusItem> first = load();
        // The set keeps its size after adding a second load only if equal items also hash alike.
        Set<StatusItem> both = new HashSet<>(first);
        both.addAll(load());
        assertEquals(first.size(), both.size());
        StatusItem blank = new StatusItem();
        blank.setType(first.get(0).getType());
        // An item that shares only the type must not equal a loaded one, so equality compares more
        // than the type.
        assertFalse(first.get(0).equals(blank));
    }

    private static List<StatusItem> load() {
        Object[] got = new Object[1];
        // A one-element array carries the list out of the lambda, which can only capture
        // effectively final locals.
        new LocalStatusRepository().loadStatuses(RuntimeEnvironment.getApplication(), items -> got[0] = items);
        waitFor(() -> got[0] != null);
        return (List<StatusItem>) got[0];
    }
}
