/*
 * Base activity that wraps runtime permission requests in a callback. Below Android M, or when
 * every permission is already granted, the callback gets true at once. Otherwise the callback is
 * stored under a new request code and the system dialog is shown. onRequestPermissionsResult then
 * looks up that code and reports whether every result was granted. Map entries are never removed.
 */
package video.status.downloader.status.download;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import video.status.downloader.status.download.analytics.AnalyticsEvent;
import video.status.downloader.status.download.analytics.AnalyticsManager;

public abstract class PermissionActivity extends AppCompatActivity {

	private Map<Integer, PermissionCallback> pendingCallbacks;

	public void requestPermissions(String[] permissions, final PermissionCallback callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean needRequest = false;
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					needRequest = true;
					break;
				}
			}

			if (needRequest) {
				// Each pending request gets a code above all codes already in use
				int requestCode = 100;
				if (pendingCallbacks == null) {
					pendingCallbacks = new HashMap<>();
				} else {
					// Entries stay in the map, so with codes 100 and 101 stored the loop finds 101
					// and the new request gets 102; the first request of all gets 100.
					for (int code : pendingCallbacks.keySet()) {
						if (code > requestCode) {
							requestCode = code;
						}
					}
					requestCode++;
				}
				pendingCallbacks.put(requestCode, callback);
				ActivityCompat.requestPermissions(this, permissions, requestCode);

				// This alert event is logged for any permission set, not only storage ones.
				AnalyticsManager.getInstance().logEvent(AnalyticsEvent.App_Storage_Permission_Alert_Show_V1_0_2);
				return;
			}
		}

		// A null callback is allowed and is simply not called.
		if (callback != null) {
			callback.onResult(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// If grantResults is empty, the loop never runs and granted stays true.
		boolean granted = true;
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}

		// Codes this activity did not issue are ignored, so no analytics and no callback run for
		// them.
		if (pendingCallbacks != null && pendingCallbacks.keySet().contains(requestCode)) {
			PermissionCallback callback = pendingCallbacks.get(requestCode);
			AnalyticsManager.getInstance().logStoragePermission(granted);
			if (callback != null) {
				callback.onResult(granted);
			}
		}
	}

	public interface PermissionCallback {
		void onResult(boolean granted);
	}
}
