/*
 * Finds status pictures and videos in a fixed folder under external storage, reads each video's
 * size and length from its metadata, and copies chosen items into the camera folder. Loading and
 * saving each run on their own single-thread executor, so calls of one kind queue and run one at a
 * time, and every result is posted back through a main-looper Handler. A load runs listMediaFiles,
 * then buildStatusItems, then notifyLoaded. A save copies each item with copyFile, asks the media
 * scanner to index the copy, reports each item and finally reports the whole batch.
 */
package video.status.downloader.status.download.cache;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.status.downloader.status.download.cache.model.StatusItem;

public class LocalStatusRepository implements StatusRepository {

    /**
     * Both folders are built once, when the class loads, from the external storage root; each ends
     * with a slash so a file name can be appended directly.
     */
    private final static String CAMERA_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/DCIM/Camera/";
    private final static String STATUS_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
    /**
     * Extensions are matched with a case-sensitive endsWith on the file name, so a name ending in
     * .JPG matches neither list.
     */
    private final static String[] IMAGE_EXTENSION = {
            ".jpg",
            ".jpeg",
            ".png",
            ".bmp"
    };

    private final static String[] VIDEO_EXTENSION = {
            ".mp4",
            ".m4a",
            ".3gp"
    };

    /**
     * Every callback is posted through this Handler, so callers get results on the main thread
     * whichever executor produced them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    /**
     * The millisecond used for the last copy's name. Only saveExecutor reads and writes it.
     */
    private long lastSaveTime;

    /**
     * Turns files into items: names from the image list become pictures with no size data, and
     * anything else is probed as a video. A file is dropped, not reported, when the retriever
     * cannot open it, when it has no video track (so an audio-only .m4a is skipped), or when
     * width, height or duration is missing or not a number, since parsing null throws
     * NumberFormatException. One retriever serves the whole loop and is released after it.
     */
    private ArrayList<StatusItem> buildStatusItems(
            Context context, List<File> files) {
        ArrayList<StatusItem> items = new ArrayList<>();
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        for (File it : files) {
            StatusItem item = new StatusItem();
            item.setPath(it.getAbsolutePath());
            item.setName(it.getName());
            if (!isImage(it)) { //Not image
                item.setType(StatusItem.TYPE_VIDEO);
                try {
                    metaRetriever.setDataSource(context, Uri.fromFile(it));
                } catch (Exception e) {
                    continue;
                }
                if (!"yes".equals(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                    continue;
                }

                int rotation = 0;
                // Rotation metadata is read only on API 17 and later; on older systems it stays 0
                // and the sizes are used as stored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    String rotationStr = metaRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if (rotationStr != null) {
                        rotation = Integer.parseInt(rotationStr);
                    }
                }

                try {
                    int width = Integer.parseInt(
                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(
                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    long duration = Long.parseLong(
                            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));


                    item.setDuration(duration);
                    // A quarter-turned video is shown upright, so its sides swap: stored as 1920
                    // by 1080 with rotation 90, it gets width 1080 and height 1920.
                    item.setWidth(rotation == 90 || rotation == 270 ? height : width);
                    item.setHeight(rotation == 90 || rotation == 270 ? width : height);

                } catch (NumberFormatException nfe) {
                    continue;
                }
            } else {
                item.setType(StatusItem.TYPE_PICTURE);
            }
            items.add(item);
        }
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns the regular, non-empty files whose names carry a known image or video extension, in
     * the order listFiles gave them; a null array, as listFiles returns for a missing or
     * unreadable folder, yields an empty list.
     */
    private ArrayList<File> listMediaFiles(File[] files) {
        ArrayList<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (File it : files) {
            if (it.isFile() && it.exists() && it.length() != 0 &&
                    (isImage(it) || isVideo(it))) {
                result.add(it);
            }
        }
        return result;
    }

    /**
     * The notify methods skip a null callback and otherwise post to the one main Handler, whose
     * queue runs posts in order, so a batch report posted after the per-item reports runs after
     * them.
     */
    private void notifySaveBatch(
            ArrayList<StatusItem> successList, ArrayList<StatusItem> failedList, SaveCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBatchSaved(successList, failedList);
                }
            });
        }
    }

    private void notifySaved(StatusItem statusItem, SaveCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaved(statusItem);
                }
            });
        }
    }

    private void notifySaveFailed(StatusItem statusItem,
                                  SaveCallback callback, Exception exception) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveFailed(statusItem, exception);
                }
            });
        }
    }

    private void notifyLoaded(List<StatusItem> statusItems, LoadCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(statusItems);
                }
            });
        }
    }

    private boolean isImage(File file) {
        for (String ext : IMAGE_EXTENSION) {
            if (file.getName().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideo(File file) {
        for (String ext : VIDEO_EXTENSION) {
            if (file.getName().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items are copied in list order on the save executor. When the source exists and the copy
     * succeeds, the copy is broadcast to the media scanner, and the item is marked saved and
     * reported. When the copy fails, the item is marked unsaved and reported with a plain
     * Exception. A missing source gets a FileNotFoundException and its saved flag is left as it
     * was. The batch report comes last and holds the same item objects in its two lists.
     */
    public void saveStatuses(Context context, List<StatusItem> items, SaveCallback callback) {
        saveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<StatusItem> successList = new ArrayList<>();
                ArrayList<StatusItem> failItems = new ArrayList<>();
                File cameraDir = new File(getCameraDirectory());
                if (!cameraDir.exists()) {
                    cameraDir.mkdirs();
                }

                for (StatusItem item : items) {
                    File file = new File(item.getPath());
                    if (file.exists() && file.isFile()) {
                        // The extension is the text after the last dot: abc.mp4 gives mp4, so the
                        // copy is named by the millisecond followed by _vivastatus.mp4. A name
                        // with no dot is used whole as the extension.
                        String[] nameParts = item.getName().split("\\.");
                        // The target name is the current millisecond time, a fixed tag and the
                        // source extension. A copy within the same millisecond as the one before
                        // takes the next millisecond, so it does not overwrite that copy.
                        lastSaveTime = Math.max(System.currentTimeMillis(), lastSaveTime + 1);
                        String saveToPath = (getCameraDirectory() +
                                String.valueOf(lastSaveTime) + "_vivastatus." + nameParts[nameParts.length - 1]);
                        if (copyFile(item.getPath(), saveToPath)) {
                            // The scan broadcast lets the system media index pick up the new copy
                            // so gallery apps can list it.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile
                                    (new File(saveToPath))));
                            successList.add(item);
                            item.setSaved(true);
                            notifySaved(item, callback);
                        } else {
                            failItems.add(item);
                            item.setSaved(false);
                            notifySaveFailed(item, callback,
                                    new Exception("File save failed, Uri:" + item.getPath()));
                        }
                    } else {
                        failItems.add(item);
                        notifySaveFailed(item, callback, new FileNotFoundException());
                    }
                }


                notifySaveBatch(successList, failItems, callback);
            }
        });
    }

    @Override
    public void loadStatuses(Context context, LoadCallback callback) {
        // Each run rescans the folder, so the list reflects the files present when this task runs,
        // not when loadStatuses was called.
        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File statusDirectory = new File(STATUS_DIR);

                ArrayList<File> fileList = listMediaFiles(statusDirectory.listFiles());
                ArrayList<StatusItem> statusItems = buildStatusItems(context, fileList);

                notifyLoaded(statusItems, callback);
            }
        });
    }

    @Override
    public void saveStatus(Context context, StatusItem item, SaveCallback callback) {
        ArrayList<StatusItem> items = new ArrayList<>();
        items.add(item);
        saveStatuses(context, items, callback);
    }

    static String getCameraDirectory() {
        return CAMERA_DIR;
    }

    /**
     * Copies in 4096-byte chunks and returns true only if every read and write succeeded; an
     * existing destination is truncated and overwritten. A null path, a missing or non-regular
     * source, or equal paths give false before anything is opened. Equal paths are refused because
     * opening the output would empty the source before it is read. Close failures are only printed
     * and do not change the result.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        if (srcPath.equals(destPath)) {
            return false;
        }
        File fSource = new File(srcPath);
        if (!fSource.exists()) {
            return false;
        }
        if (!fSource.isFile()) {
            return false;
        }

        File fDest = new File(destPath);
        byte[] b = new byte[4096];
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(fSource);
            os = new FileOutputStream(fDest);
            int byteread = 0;
            while ((byteread = is.read(b)) != -1) {
                os.write(b, 0, byteread);
            }
            os.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }
}
