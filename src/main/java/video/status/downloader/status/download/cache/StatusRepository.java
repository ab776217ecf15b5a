/*
 * Declares asynchronous loading and saving of status items, with results returned through the
 * nested callbacks: one list per load, and for saves a report per item followed by a batch
 * summary.
 */
package video.status.downloader.status.download.cache;

import android.content.Context;

import java.util.List;

import video.status.downloader.status.download.cache.model.StatusItem;

public interface StatusRepository {
    void loadStatuses(Context context, LoadCallback callback);

    void saveStatus(Context context, StatusItem item, SaveCallback callback);

    interface LoadCallback {
        void onLoaded(List<StatusItem> statusItems);
    }

    interface SaveCallback {
        void onSaved(StatusItem statusItem);

        void onSaveFailed(StatusItem statusItem, Exception exception);

        void onBatchSaved(List<StatusItem> successList, List<StatusItem> failedList);
    }
}
